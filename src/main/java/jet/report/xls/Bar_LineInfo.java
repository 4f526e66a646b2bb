/*
 * Describes a combined bar and line chart. Its column settings come from ColumnInfo, and it adds
 * marker and line styles plus names for the first X and Y axes, which stay null until set.
 */
package jet.report.xls;

public class Bar_LineInfo extends ColumnInfo
{
	short markStyle;
	short lineStyle;
	ChartLabelInfo x1AxisName;
	ChartLabelInfo y1AxisName;
	public void setX1AxisName(ChartLabelInfo x1AxisName)
	{
		this.x1AxisName=x1AxisName;
	}
	/**
	 * Bar_LineInfo
	 *
	 * @param number short
	 * @param sellStyle short
	 */
	public Bar_LineInfo(short number, short sellStyle)
	{
		// Passes false for varyColor and null depth info, and hands sellStyle on as the column
		// style.
		super(number,false,null,sellStyle);
		markStyle=2;
		lineStyle=0;
	}
	public short getMarkStyle()
	{
		return markStyle;
	}
	public void setMarkStyle(short markStyle)
	{
		this.markStyle=markStyle;
	}
	/**
	 * getY1AxisName
	 *
	 * @return ChartLabelInfo
	 */
	public ChartLabelInfo getY1AxisName()
	{
		return y1AxisName;
	}
	public void setY1AxisName(ChartLabelInfo y1AxisName)
	{
		this.y1AxisName=y1AxisName;
	}
	public short getLineStyle()
	{
		return lineStyle;
	}
	public int getChartType()
	{
		return 15;
	}
	public void setLineStyle(short lineStyle)
	{
		this.lineStyle=lineStyle;
	}
	/**
	 * getX1AxisName
	 *
	 * @return ChartLabelInfo
	 */
	public ChartLabelInfo getX1AxisName()
	{
		return x1AxisName;
	}
	}
