package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * The legend of a chart, a child of <code>JetRptChartPlatform</code>.
 */
public class JetRptChartLegend extends JetRptChartPart
{
	public JetBoolean showLegend = new JetBoolean(this, "ShowLegend", true);
	/** 0 placed by its position in the chart, 1 top, 2 right, 3 bottom, 4 left */
	public JetNumber layout = new JetNumber(this, "Layout", 0);
	/** two digits per series: the marker of a line series */
	public JetString iconStyleList = new JetString(this, "IconStyleList", "");
	public JetColor fontColor = new JetColor(this, "FontColor", Color.black);
	public JetNumber textAlignment = new JetNumber(this, "TextAlignment", 0);

	public JetRptChartLegend()
	{
		setObjectType(70);
		addFont(this, "");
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
