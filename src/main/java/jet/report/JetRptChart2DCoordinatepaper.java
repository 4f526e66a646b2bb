package jet.report;

import jet.JResource;

/**
 * The 2D coordinate paper (axes and grid) of a chart, a child of <code>JetRptChartPlatform</code>.
 */
public class JetRptChart2DCoordinatepaper extends JetRptChartCoordinatepaper
{
	public JetRptChart2DCoordinatepaper()
	{
		setObjectType(74);
	}

	public String getInstancePrefix()
	{
		return "Chart2DCoordinatepaper";
	}

	public String getPrefix()
	{
		return JResource.getLabel("Chart2DCoordinatepaper");
	}
}
