/*
 * Line-chart variant of ChartTypeInfo that reports chart type 4 and no shadow, and adds a line
 * style and a marker style. The first three constants are style values and the rest are marker
 * shapes; NORMAL and NONE are both 0.
 */
package jet.report.xls;

public class LineInfo extends ChartTypeInfo
{

	/**
	 * When is3D is true, style is forced to NORMAL and lineStyle is ignored. markStyle starts as
	 * DIAMOND.
	 */
	public LineInfo(short chartGroup, boolean is3D, Info3D info3d, short lineStyle)
	{
		super(chartGroup, is3D, info3d);
		markStyle = DIAMOND;
		if (is3D)
			style = NORMAL;
		else
			style = lineStyle;
	}

	public boolean hasShadow()
	{
		return false;
	}

	public int getChartType()
	{
		return 4;
	}

	public short getMarkStyle()
	{
		return markStyle;
	}

	public void setMarkStyle(short mark)
	{
		markStyle = mark;
	}

	public short getStyle()
	{
		return style;
	}

	/**
	 * Accepts any value, even for a 3D chart whose constructor forced NORMAL.
	 */
	public void setStyle(short lineStyle)
	{
		style = lineStyle;
	}

	public static final short NORMAL = 0;
	public static final short STACKED = 1;
	public static final short F100STACKED = 3;
	public static final short NONE = 0;
	public static final short SQUARE = 1;
	public static final short DIAMOND = 2;
	public static final short TRIANGLE = 3;
	public static final short X = 4;
	public static final short STAR = 5;
	public static final short DOWJONES = 6;
	public static final short DEVIATION = 7;
	public static final short CIRCLE = 8;
	public static final short PLUSSIGN = 9;
	short style;
	short markStyle;
}
