package guitools.list;

import java.awt.event.MouseEvent;

/**
 * Told of mouse presses, clicks and releases on the items of a SingleColList.
 */
public interface SingleColListMouseListener {
	public void mousePressed(SingleColList list, SingleColListItem item, MouseEvent e);
	public void mouseClicked(SingleColList list, SingleColListItem item, MouseEvent e);
	public void mouseReleased(SingleColList list, SingleColListItem item, MouseEvent e);
}
