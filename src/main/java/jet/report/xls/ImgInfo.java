package jet.report.xls;

public class ImgInfo
{

	public ImgInfo(ChartLocInfo chartlocinfo, byte abyte0[], short word0, int i, int j, short word1)
	{
		location = chartlocinfo;
		img = abyte0;
		borderStyle = word0;
		borderColor = i;
		borderWeight = j;
		color = word1;
	}

	/**
	 * borderColor -1 here, while the no-argument constructor leaves it at 0.
	 */
	public ImgInfo(ChartLocInfo chartlocinfo, byte abyte0[])
	{
		location = chartlocinfo;
		img = abyte0;
		borderColor = -1;
	}

	public ImgInfo()
	{
	}

	public byte[] getImg()
	{
		return img;
	}

	public void setImg(byte abyte0[])
	{
		img = abyte0;
	}

	public int getBColor()
	{
		return borderColor;
	}

	public void setBColor(int i)
	{
		borderColor = i;
	}

	public short getBStyle()
	{
		return borderStyle;
	}

	public void setBStyle(short word0)
	{
		borderStyle = word0;
	}

	public short getColor()
	{
		return color;
	}

	public void setColor(short word0)
	{
		color = word0;
	}

	public int getBWeight()
	{
		return borderWeight;
	}

	public void setBWeight(int i)
	{
		borderWeight = i;
	}

	public ChartLocInfo getImgLoc()
	{
		return location;
	}

	public void setImgLoc(ChartLocInfo chartlocinfo)
	{
		location = chartlocinfo;
	}

	/**
	 * SOLID through LDASH_DOT_DOT are borderStyle values.
	 */
	public static final short SOLID = 0;
	public static final short DOT = 2;
	public static final short DASH = 6;
	public static final short DASH_DOT = 8;
	public static final short LDASH = 7;
	public static final short LDASH_DOT = 9;
	public static final short LDASH_DOT_DOT = 10;
	/**
	 * AUTO, GRAY and BW are color values. They share the numbers 0 and 6 with the border styles.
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
