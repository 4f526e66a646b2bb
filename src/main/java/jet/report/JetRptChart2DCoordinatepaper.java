package jet.report;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

/**
 * The 2D coordinate paper (axes and grid) of a chart, a child of <code>JetRptChartPlatform</code>.
 */
public class JetRptChart2DCoordinatepaper extends JetRptChartCoordinatepaper
{
	/** data labels of a pie: 0 values, 1 percents */
	public JetNumber labelValue = new JetNumber(this, "LabelValue", 0);
	public JetBoolean contour = new JetBoolean(this, "Contour", false);
	/** the lines of a line chart and the marker of their points */
	public JetNumber lineThickness = new JetNumber(this, "LineThickness", 1);
	public JetNumber lineNodeStyle = new JetNumber(this, "LineNodeStyle", 0);
	public JetBoolean fillRadar = new JetBoolean(this, "FillRadar", false);
	public JetBoolean showRadarColumnName = new JetBoolean(this, "ShowRadarColumnName", true);
	public JetBoolean showWalls = new JetBoolean(this, "ShowWalls", false);
	public JetColor xyWallBackgroundColor = new JetColor(this, "XYWallBackgroundColor", Color.white);
	public JetNumber xyWallFillPattern = new JetNumber(this, "XYWallFillPattern", 0);
	public JetNumber labelEveryNTickMarksX = new JetNumber(this, "LabelEveryNTickMarksX", 1);
	/** where the other axis crosses: 0 at zero */
	public JetNumber axisXPlacement = new JetNumber(this, "AxisXPlacement", 0);
	public JetNumber axisY1Placement = new JetNumber(this, "AxisY1Placement", 0);

	public JetRptChart2DCoordinatepaper()
	{
		setObjectType(74);
		// per axis (X, Y1 and Y2): its line, labels, tick marks, scale (0 automatic) and grid
		String[] axes = {"X", "Y1", "Y2"};
		for (int i = 0; i < axes.length; i++) {
			String a = axes[i];
			new JetColor(this, "Axis" + a + "Color", Color.black);
			addFont(this, "Axis" + a);
			new JetColor(this, "Axis" + a + "PenColor", Color.black);
			new JetNumber(this, "Axis" + a + "PenStyle", 0);
			new JetUnitNumber(this, "Axis" + a + "PenThickness", 0);
			new JetBoolean(this, "ShowAxis" + a, i < 2);
			new JetBoolean(this, "ShowTickMarkLabels" + a, true);
			new JetNumber(this, "TickMarkType" + a, 1);
			new JetNumber(this, "NumOfTickMarks" + a, 0);
			new JetNumber(this, "AxisIncrement" + a, 0);
			new JetNumber(this, a + "MinValue", 0);
			new JetNumber(this, a + "MaxValue", 0);
			new JetBoolean(this, "Show" + a + "Grid", i == 1);
			new JetColor(this, "Grid" + a + "PenColor", Color.gray);
			new JetNumber(this, "Grid" + a + "PenStyle", 0);
			new JetUnitNumber(this, "Grid" + a + "PenThickness", 0);
		}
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
