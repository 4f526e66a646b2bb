/*
 * Provides a group header panel with object type 515 that shows Repeat under Others and makes
 * GROUPHEADERPANEL_STL its default and first style. After initialisation it copies the parent
 * group panel's groupBy into Group.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {
	public JetRptGroupHeaderPanel()	{
		setObjectType(515);
		addPropertyToGroup("Repeat", "Others");
		//style :
		style.setDefault(GROUPHEADERPANEL_STL);
		if(style.getList() == null) {
			Vector v = new Vector();
			v.add(GROUPHEADERPANEL_STL);
			style.setList(v);
		} else {
			if(!style.getList().contains(GROUPHEADERPANEL_STL))
				style.getList().insertElementAt(GROUPHEADERPANEL_STL, 0);
		}
	}

	/**
	 * The parent must be a JetRptGroupPanel or the cast throws. Group is copied only at this
	 * point.
	 */
	public void afterInit() {
		super.afterInit();
		group.set(((JetRptGroupPanel)getParent()).groupBy.get());
	}

	public String getInstancePrefix() {
		return "GroupHeaderPanel";
	}

	public String getPrefix() {
	   return( JResource.getLabel("GroupHeaderPanel"));
	}

	private JetString group = new JetString(this, "Group");
	public JetNumber groupNumber = new JetNumber(this, "GroupNumber");
	public JetBoolean repeat = new JetBoolean(this, "Repeat");
};
