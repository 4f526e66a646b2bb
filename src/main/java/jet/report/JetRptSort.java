/*
 * Describes one sort key, which pairs a column list with an ascending or descending order, and
 * exposes both properties only under the SortInfo group.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetStringList;

/** describe field to be sort and its sort type */
public class JetRptSort extends JetRptObject
{
	/** sort fields */
	public JetStringList column = new JetStringList(this, "Column");

	/** sort type */
	public JetEnumeration order = new JetEnumeration(this, "Order");

	/**
	 * Each name's index equals its constant, so orderNames[ASCEND] is "Ascending".
	 */
	static final String[] orderNames = new String[] { "Ascending",
			"Descending" };

	public static final int ASCEND = 0;

	public static final int DESCEND = 1;

	public JetRptSort()
	{
		// initial sortFields
		column.setCanChangeByOthers(false);
		order.setCanChangeByOthers(false);
		column.setEditFlag(0);
		order.setEditFlag(0);
        // Drops the inherited Others group so that only SortInfo is shown.
        removePropertyGroup("Others");
		// Maps each display name to its integer code, so choosing "Descending" stores 1.
		order.add(orderNames[ASCEND], new Integer(ASCEND));
		order.add(orderNames[DESCEND], new Integer(DESCEND));
		
        addPropertyGroup("SortInfo");
        addPropertyToGroup("Column", "SortInfo");
        addPropertyToGroup("Order", "SortInfo");

}

	public String getInstancePrefix()
	{
		// Both prefixes return the same localized label.
		return JResource.getLabel("SortPrefix");
	}
	public String getPrefix()
	{
		return JResource.getLabel("SortPrefix");
	}
	
}
