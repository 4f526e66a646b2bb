/*
 * Delivers one key event to a listener on its own thread; run chooses keyPressed, keyTyped or
 * keyReleased from the stored type code.
 */
package guitools.list;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

//======================================================================
class KeyEventThread extends Thread
{
	byte type;
	SingleColList list;
	SingleColListItem item;
	KeyEvent ke;
	KeyListener listener;

	KeyEventThread(KeyEvent eIn, KeyListener l, byte typeIn)
	{
		list = list;
		item = item;
		ke = eIn;
		listener = l;
		type = typeIn;
	}

	public void run()
	{
		// Codes outside 0 to 2 call no listener method.
		switch (type)
		{
			case 0:	// pressed
				listener.keyPressed(ke);
				break;
			case 1:	// typed
				listener.keyTyped(ke);
				break;
			case 2:	// released
				listener.keyReleased(ke);
				break;
		}
	}
}
