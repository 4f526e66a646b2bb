package jet.report;

import jet.JResource;

/**
 * <code>JetRptHeaderPanel</code> is the base of the header sections: report, page, group and data
 * object headers.
 */
public class JetRptHeaderPanel extends JetRptSection
{
	public JetRptHeaderPanel()
	{
		super();
	}

	/**
	 * @param fixed true for a fixed header, which has no page flow options.
	 */
	public JetRptHeaderPanel(boolean fixed)
	{
		super(fixed);
	}

	public String getInstancePrefix()
	{
		return "HeaderPanel";
	}

	public String getPrefix()
	{
		return JResource.getLabel("HeaderPanel");
	}
}
