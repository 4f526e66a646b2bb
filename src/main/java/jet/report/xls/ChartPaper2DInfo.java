package jet.report.xls;

/**
 * The plot of a 2D chart, with a secondary y axis and its grid lines.
 */
public class ChartPaper2DInfo extends ChartPaperInfo
{
	YAxisInfo y2Axis;
	LineFormatInfo gridY2;

	public YAxisInfo getY2Axis() { return y2Axis; }
	public void setY2Axis(YAxisInfo axis) { y2Axis = axis; }
	public void setGridY2(LineFormatInfo grid) { gridY2 = grid; }
}
