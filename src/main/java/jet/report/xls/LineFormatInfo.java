/*
 * Describes how a chart line is drawn: its color, pattern, weight and flag bits. Setting a color
 * through the five-argument constructor or through setLineColor also registers it with the given
 * GlobalWorksheet by calling addColor, so those paths need a worksheet. setPattern and setWeight
 * store plain values. flags has no setter, so only the five-argument constructor can turn on
 * AUTOFORMAT or DRAWTICK.
 */
package jet.report.xls;

public class LineFormatInfo
{

	/**
	 * pattern starts as PATTERN_NONE. weight and flags stay 0, so weight is WEIGHT_NARROW.
	 */
	public LineFormatInfo()
	{
		pattern = PATTERN_NONE;
	}

	public LineFormatInfo(int color, short linePattern, short lineWeight, short formatFlags, GlobalWorksheet globalworksheet)
	{
		lineColor = color;
		pattern = linePattern;
		weight = lineWeight;
		flags = formatFlags;
		globalworksheet.addColor(color);
	}

	public boolean isAutoFormat()
	{
		return (flags & AUTOFORMAT) == AUTOFORMAT;
	}

	public boolean isDrawTick()
	{
		return (flags & DRAWTICK) == DRAWTICK;
	}

	public void setLineColor(int color, GlobalWorksheet globalworksheet)
	{
		lineColor = color;
		globalworksheet.addColor(color);
	}

	public int getLineColor()
	{
		return lineColor;
	}

	public void setPattern(short linePattern)
	{
		pattern = linePattern;
	}

	public short getPattern()
	{
		return pattern;
	}

	public void setWeight(short lineWeight)
	{
		weight = lineWeight;
	}

	public short getWeight()
	{
		return weight;
	}

	/**
	 * Bits tested by isAutoFormat and isDrawTick.
	 */
	public static final short AUTOFORMAT = 1;
	public static final short DRAWTICK = 4;
	/**
	 * Values for pattern.
	 */
	public static final short PATTERN_SOLID = 0;
	public static final short PATTERN_DASH = 1;
	public static final short PATTERN_DOT = 2;
	public static final short PATTERN_DASH_DOT = 3;
	public static final short PATTERN_DASHDOT_DOT = 4;
	public static final short PATTERN_NONE = 5;
	public static final short PATTERN_DARKGRAYPATTERN = 6;
	public static final short PATTERN_MEDIUMGRAYPATTERN = 7;
	public static final short PATTERN_LIGHTGRAYPATTERN = 8;
	/**
	 * Values for weight, from HAIRLINE (-1) up to WIDE (2).
	 */
	public static final short WEIGHT_HAIRLINE = -1;
	public static final short WEIGHT_NARROW = 0;
	public static final short WEIGHT_MEDIUM = 1;
	public static final short WEIGHT_WIDE = 2;
	short pattern;
	short weight;
	short flags;
	/**
	 * Stays 0 after the no-argument constructor, which never calls addColor.
	 */
	int lineColor;
}
