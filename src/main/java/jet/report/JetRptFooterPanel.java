package jet.report;

import jet.JResource;

/**
 * <code>JetRptFooterPanel</code> is the base of the footer sections: report, page, group and data
 * object footers.
 */
public class JetRptFooterPanel extends JetRptSection
{
	public JetRptFooterPanel()
	{
		super();
	}

	/**
	 * @param fixed true for a fixed footer, which has no page flow options.
	 */
	public JetRptFooterPanel(boolean fixed)
	{
		super(fixed);
	}

	public String getInstancePrefix()
	{
		return "FooterPanel";
	}

	public String getPrefix()
	{
		return JResource.getLabel("FooterPanel");
	}
}
