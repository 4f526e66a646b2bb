/*
 * Holds an image's bytes and chart location together with a border style, border color, border
 * weight and color mode, all read and changed through getters and setters. The short constants
 * name the allowed border-style and color-mode values; AUTO and SOLID are both 0.
 */
package jet.report.xls;

public class ImgInfo
{

	public ImgInfo(ChartLocInfo loc, byte imgBytes[], short bStyle, int bColor, int bWeight, short colorMode)
	{
		location = loc;
		img = imgBytes;
		borderStyle = bStyle;
		borderColor = bColor;
		borderWeight = bWeight;
		color = colorMode;
	}

	/**
	 * Style, weight and color mode stay 0, while borderColor starts at -1.
	 */
	public ImgInfo(ChartLocInfo loc, byte imgBytes[])
	{
		location = loc;
		img = imgBytes;
		borderColor = -1;
	}

	/**
	 * Every field keeps its Java default, so borderColor is 0 here, unlike the -1 set by the
	 * two-argument constructor.
	 */
	public ImgInfo()
	{
	}

	public byte[] getImg()
	{
		return img;
	}

	public void setImg(byte imgBytes[])
	{
		img = imgBytes;
	}

	public int getBColor()
	{
		return borderColor;
	}

	public void setBColor(int bColor)
	{
		borderColor = bColor;
	}

	public short getBStyle()
	{
		return borderStyle;
	}

	public void setBStyle(short bStyle)
	{
		borderStyle = bStyle;
	}

	public short getColor()
	{
		return color;
	}

	public void setColor(short colorMode)
	{
		color = colorMode;
	}

	public int getBWeight()
	{
		return borderWeight;
	}

	public void setBWeight(int bWeight)
	{
		borderWeight = bWeight;
	}

	public ChartLocInfo getImgLoc()
	{
		return location;
	}

	public void setImgLoc(ChartLocInfo loc)
	{
		location = loc;
	}

	/**
	 * Values for borderStyle.
	 */
	public static final short SOLID = 0;
	public static final short DOT = 2;
	public static final short DASH = 6;
	public static final short DASH_DOT = 8;
	public static final short LDASH = 7;
	public static final short LDASH_DOT = 9;
	public static final short LDASH_DOT_DOT = 10;
	/**
	 * Values for color, the color mode.
	 */
	public static final short AUTO = 0;
	public static final short GRAY = 4;
	public static final short BW = 6;
	ChartLocInfo location;
	byte img[];
	int borderColor;
	short borderStyle;
	short color;
	int borderWeight;
}
