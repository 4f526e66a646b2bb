package jet.report;

import jet.JResource;

/**
 * The 3D coordinate paper (axes, walls and grid) of a chart, a child of <code>JetRptChartPlatform</code>.
 */
public class JetRptChartCoordinatepaper extends JetRptChartPart
{
	public JetRptChartCoordinatepaper()
	{
		setObjectType(72);
		removePropertyGroup("Excel");
		removePropertyFromGroup("Others", "TOCAnchor");
	}

	public String getInstancePrefix()
	{
		return "ChartCoordinatepaper";
	}

	public String getPrefix()
	{
		return JResource.getLabel("ChartCoordinatepaper");
	}
}
