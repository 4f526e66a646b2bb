/*
 * Defines the report footer panel, which adds a ToBottom flag, listed under the Others property
 * group, to the inherited footer behaviour, and gives the panel its own type code, default style
 * and name prefixes.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;

/**
 * Report Footer Panel
 * @see JetRptFooterPanel
 */
public class JetRptReportFooterPanel extends JetRptFooterPanel
{
	/**
	 * Defaults to false. The constructor makes it unchangeable by other objects.
	 */
	public JetBoolean toBottom = new JetBoolean(this, "ToBottom", false);
	/**
	 * construct
	 */
	public JetRptReportFooterPanel()
	{
		addPropertyToGroup("ToBottom", "Others");
		toBottom.setCanChangeByOthers(false);
		setObjectType(516);
		style.setDefault(JRObjectTemplate.RPTFOOTERPANEL_STL);
		if(style.getList() == null) {
			Vector values = new Vector();
			values.add(JRObjectTemplate.RPTFOOTERPANEL_STL);
			style.setList(values);
		}
		else if(!style.getList().contains(JRObjectTemplate.RPTFOOTERPANEL_STL))
			style.getList().insertElementAt(JRObjectTemplate.RPTFOOTERPANEL_STL, 0);
	}
	public String getInstancePrefix()
	{
		return "ReportFooterPanel";
	}

	public String getPrefix()
	{
		return JResource.getLabel("ReportFooterPanel");
	}

}
