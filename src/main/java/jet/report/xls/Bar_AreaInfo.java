package jet.report.xls;

/**
 * Combined bar and area chart. Its bar style constants differ from BarInfo's, so the two must not
 * be mixed.
 */
public class Bar_AreaInfo extends AreaInfo
{
	/**
	 * NORMAL specifies that all categories in a series
	 * shall be plotted side-by-side, not stacked.
	 */
	public static final short NORMAL=0;
	public static final short STACKED=2;
	public static final short F100STACKED=6;
	public static final short AREASTACKED=1;

	short barStyle;
	ChartLabelInfo x1AxisName;
	ChartLabelInfo y1AxisName;
	/**
	 * setX1AxisName
	 *
	 * @param x1AxisName ChartLabelInfo
	 */
	public void setX1AxisName(ChartLabelInfo x1AxisName)
	{
		this.x1AxisName=x1AxisName;
	}
	public short getBarStyle()
	{
		return barStyle;
	}
	public void setBarStyle(short barStyle)
	{
		this.barStyle=barStyle;
	}
	/**
	 * Bar_AreaInfo
	 *
	 * @param number short
	 * @param i_barStyle short
	 */
	public Bar_AreaInfo(short number, short i_barStyle)
	{
		// AreaInfo gets no vary colour, no 3D info and a fixed 1. The bar style is kept here in
		// barStyle.
		super(number,false,null,(short)1);
		barStyle=i_barStyle;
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
	public int getChartType()
	{
		// Chart type code 17 identifies the bar and area combination.
		return 17;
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
