package jet.report;

import jet.JResource;

/**
 * Base of the cross tab fields (headers and aggregates): a DB field placed by the cross tab, not by
 * its own position.
 */
public class JetRptCTDBField extends JetRptDBField
{
	public JetRptCTDBField()
	{
		setObjectType(263);
		removePropertyFromGroup("Others", "TOCAnchor");
		removePropertyGroup("Excel");
	}

	public String getInstancePrefix()
	{
		return "CTDBField";
	}

	public String getPrefix()
	{
		return JResource.getLabel("CTDBField");
	}
}
