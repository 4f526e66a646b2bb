package jet.report;

import java.util.Vector;

import jet.JResource;

/**
 * Report Header Panel
 * @see JetRptHeaderPanel
 */
public class JetRptReportHeaderPanel extends JetRptHeaderPanel
{
	public JetRptReportHeaderPanel()
	{
		setObjectType(513);
		// RPTHEADERPANEL_STL becomes the default and is placed first in the style list, and is
		// added only if it is absent.
		style.setDefault(JRObjectTemplate.RPTHEADERPANEL_STL);
		if(style.getList() == null) {
			Vector values = new Vector();
			values.add(JRObjectTemplate.RPTHEADERPANEL_STL);
			style.setList(values);
		}
		else if(!style.getList().contains(JRObjectTemplate.RPTHEADERPANEL_STL))
			style.getList().insertElementAt(JRObjectTemplate.RPTHEADERPANEL_STL, 0);
	}
	/**
	 *   get this object's instance name prefix
	 */
	public String getInstancePrefix()
	{
		return "ReportHeaderPanel";
	}

	/**
	 *   get this object's design name prefix(used to desgin display)
	 */
	public String getPrefix()
	{
		return JResource.getLabel("ReportHeaderPanel");
	}

}
