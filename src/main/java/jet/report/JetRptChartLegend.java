package jet.report;

import jet.JResource;

/**
 * The legend of a chart, a child of <code>JetRptChartPlatform</code>.
 */
public class JetRptChartLegend extends JRObjectTemplate
{
	public JetRptChartLegend()
	{
		setObjectType(70);
		removePropertyGroup("Excel");
		removePropertyFromGroup("Others", "TOCAnchor");
	}

	public String getInstancePrefix()
	{
		return "ChartLegend";
	}

	public String getPrefix()
	{
		return JResource.getLabel("ChartLegend");
	}
}
