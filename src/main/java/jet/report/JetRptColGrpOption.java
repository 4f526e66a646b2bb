package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetString;

/** Sort option of a column for one group.
 *
 */
public class JetRptColGrpOption extends JetRptObject
{
	/**
	 * Group name and sort flag form one pair; JetRptColAttr.isSortOnGroup matches on both.
	 */
	private JetString grpName = new JetString(this,"GroupByName");
	private JetBoolean sortOn = new JetBoolean(this,"SortOn");
	public String getInstancePrefix() {
		return "ColumnGroupOption";
	}


	public String getGroupName()
	{
		return grpName.get();
	}
	
	public void setSortOn(boolean sorton)
	{
			sortOn.set(sorton);	
	}

	/** Get the text for the object to display.
	 */
	public String getPrefix()
	{
		return JResource.getLabel("ColumnGroupOption");
	}
	public boolean isSortOn()
	{
		return sortOn.get();
	}
	public void setGroupName(String sGroupName)
	{
		grpName.set(sGroupName);
	}
	
}
