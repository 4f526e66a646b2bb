/*
 * Gives the chart label its text, color, alignment and font, and drops the Excel settings and the
 * TOCAnchor property it does not use.
 */
package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A text label of a chart (title or axis label), a child of <code>JetRptChartPlatform</code>.
 */
public class JetRptChartLabel extends JetRptChartPart
{
	public JetString text = new JetString(this, "Text");
	public JetColor fontColor = new JetColor(this, "FontColor", Color.black);
	public JetNumber textAlignment = new JetNumber(this, "TextAlignment", 0);

	public JetRptChartLabel()
	{
		setObjectType(69);
		// An empty prefix gives the font properties plain names such as FontFace and FontSize.
		addFont(this, "");
		removePropertyGroup("Excel");
		removePropertyFromGroup("Others", "TOCAnchor");
		// The Text property is put in its own Label group.
		addPropertyGroup("Label");
		addPropertyToGroup("Text", "Label");
	}

	public String getInstancePrefix()
	{
		return "ChartLabel";
	}

	public String getPrefix()
	{
		return JResource.getLabel("ChartLabel");
	}
}
