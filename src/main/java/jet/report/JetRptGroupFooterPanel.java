/*
 * Provides a group footer panel with object type 518 that makes GROUPFOOTERPANEL_STL its default
 * and first style. After initialisation it copies the parent group panel's groupBy into its own
 * Group property.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetRptGroupFooterPanel extends jet.report.JetRptFooterPanel
{
	public JetRptGroupFooterPanel()	{
		setObjectType(518);
		style.setDefault(GROUPFOOTERPANEL_STL);
		if(style.getList() == null)
		{
			Vector v = new Vector();
			v.add(GROUPFOOTERPANEL_STL);
			style.setList(v);
		}
		else{
			if(!style.getList().contains(GROUPFOOTERPANEL_STL))
				style.getList().insertElementAt(GROUPFOOTERPANEL_STL, 0);
		}
	}

	/**
	 * The parent must be a JetRptGroupPanel. The copy runs once here, so later changes to groupBy
	 * are not picked up by this code.
	 */
	public void afterInit()
	{
		super.afterInit();
		group.set(((JetRptGroupPanel)getParent()).groupBy.get());
	}

	public String getInstancePrefix()
	{
		return "GroupFooterPanel";
	}

	public String getPrefix()
	{
	   return( JResource.getLabel("GroupFooterPanel") );
	}

	private JetString group = new JetString(this, "Group");
	public JetNumber groupNumber = new JetNumber(this, "GroupNumber");
};
