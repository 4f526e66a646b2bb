/*
 * Holds the parts of a chart's plot as plain fields with getters and setters. Nothing is checked
 * or copied, so a getter returns null for any part that has not been set.
 */
package jet.report.xls;

/**
 * The plot of a chart: its area, wall, x and y axes and their grid lines.
 */
public class ChartPaperInfo
{
	ChartAreaInfo paperArea;
	AreaFormatInfo wall;
	AxisInfo xAxis;
	YAxisInfo yAxis;
	/**
	 * Line formats for the grid lines of the x axis and the y axis.
	 */
	LineFormatInfo gridX;
	LineFormatInfo gridY;

	public ChartAreaInfo getPaperArea() { return paperArea; }
	public void setPaperArea(ChartAreaInfo area) { paperArea = area; }
	public AreaFormatInfo getWall() { return wall; }
	public void setWall(AreaFormatInfo wall) { this.wall = wall; }
	public AxisInfo getXAxis() { return xAxis; }
	public void setXAxis(AxisInfo axis) { xAxis = axis; }
	public YAxisInfo getYAxis() { return yAxis; }
	public void setYAxis(YAxisInfo axis) { yAxis = axis; }
	public LineFormatInfo getGridX() { return gridX; }
	public void setGridX(LineFormatInfo grid) { gridX = grid; }
	public LineFormatInfo getGridY() { return gridY; }
	public void setGridY(LineFormatInfo grid) { gridY = grid; }
}
