package jet.report;

import jet.JResource;
import jet.controls.JetString;

/**
 * A text label of a chart (title or axis label), a child of <code>JetRptChartPlatform</code>.
 */
public class JetRptChartLabel extends JRObjectTemplate
{
	public JetString text = new JetString(this, "Text");

	public JetRptChartLabel()
	{
		setObjectType(69);
		removePropertyGroup("Excel");
		removePropertyFromGroup("Others", "TOCAnchor");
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
