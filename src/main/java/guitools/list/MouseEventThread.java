/*
 * Delivers one mouse event to a SingleColListMouseListener on its own thread, together with the
 * list and item the event concerns; run chooses the callback from the type code.
 */
package guitools.list;

import java.awt.event.MouseEvent;

//======================================================================
class MouseEventThread extends Thread
{
	byte type;
	SingleColList list;
	SingleColListItem item;
	MouseEvent event;
	SingleColListMouseListener listener;

	MouseEventThread(SingleColList listIn, SingleColListItem itemIn, MouseEvent e, SingleColListMouseListener l, byte typeIn)
	{
		list = listIn;
		item = itemIn;
		event = e;
		listener = l;
		type = typeIn;
	}

	public void run()
	{
		// Codes outside 0 to 2 make run return without any call.
		switch (type)
		{
			case 0:	// pressed
				listener.mousePressed(list, item, event);
				break;
			case 1:	// clicked
				listener.mouseClicked(list, item, event);
				break;
			case 2:	// released
				listener.mouseReleased(list, item, event);
				break;
		}
	}
}
