package jet.report.xls;

/**
 * The plot of a 3D chart, with a floor and a z axis and its grid lines.
 */
public class ChartPaper3DInfo extends ChartPaperInfo
{
	AreaFormatInfo floor;
	AxisInfo zAxis;
	LineFormatInfo gridZ;

	public AreaFormatInfo getFloor() { return floor; }
	public void setFloor(AreaFormatInfo floor) { this.floor = floor; }
	public AxisInfo getZAxis() { return zAxis; }
	public void setZAxis(AxisInfo axis) { zAxis = axis; }
	public LineFormatInfo getGridZ() { return gridZ; }
	public void setGridZ(LineFormatInfo grid) { gridZ = grid; }
}
