/*
 * A property whose list items are "false" at index 0 and "true" at index 1. Both constructors fill
 * this list.
 */
package jet.textobj;

import java.util.Vector;

/**
 * A property with the list items "false" and "true".<p>
 */
public class ToggleProp extends Prop {
    /**
     * The position in the list is the stored value, so "true" maps to 1 and "false" to 0.
     */
    public int getOrgValue (String attrib) {
	return indexOfListItems (attrib);
    }

    public ToggleProp (String shortName, String longName, int iconIdx, int group) {
	super (shortName, longName, 1, iconIdx, group);
	initListItems ();
    }

    public ToggleProp (String shortName, String longName, int iconIdx, int group, Dest dest, boolean bNotSynced) {
	super (shortName, longName, 1, iconIdx, group, new Boolean (bNotSynced));
	initListItems ();
    }

    void initListItems () {
	listItems = new Vector ();
	listItems.addElement ("false");
	listItems.addElement ("true");
    }
}
