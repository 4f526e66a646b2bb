package guitools.list;

import java.awt.Scrollbar;

/**
 * The scroll bar of a SingleColList.
 */
public class ListScrollbar extends Scrollbar {
	public ListScrollbar(int orientation) {
		super(orientation);
	}
}
