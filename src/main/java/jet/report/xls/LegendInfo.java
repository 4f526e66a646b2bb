/*
 * Holds a chart legend's position, size, dock type, flag bits, area and font. The byte constants
 * are the dock values for type, and the short constants are single bits of flags. Each boolean
 * setter either ORs its bit in or ANDs with a mask that clears only that bit, so the flags combine
 * freely.
 */
package jet.report.xls;

public class LegendInfo
{

	/**
	 * Every number stays 0, which makes type BOTTOM with no flags set; area and font stay null
	 * until their setters are called.
	 */
	public LegendInfo()
	{
	}

	public LegendInfo(int left, int top, int legendWidth, int legendHeight, byte legendType, short legendFlags)
	{
		x = left;
		y = top;
		width = legendWidth;
		height = legendHeight;
		type = legendType;
		flags = legendFlags;
	}

	public void setAutoPosX(boolean flag)
	{
		// -5 clears only AUTOPOSX (4); for example, flags 15 becomes 11.
		flags = (short)(flag ? flags | AUTOPOSX : flags & -5);
	}

	public boolean isVert()
	{
		return (flags & VERT) == VERT;
	}

	public void setVert(boolean flag)
	{
		// 0xffffffef clears only VERT (16).
		flags = (short)(flag ? flags | VERT : flags & 0xffffffef);
	}

	public boolean isAutoPosX()
	{
		return (flags & AUTOPOSX) == AUTOPOSX;
	}

	public boolean isAutoPosition()
	{
		return (flags & AUTOPOSITION) == AUTOPOSITION;
	}

	public boolean isAutoSeries()
	{
		return (flags & AUTOSERIES) == AUTOSERIES;
	}

	public void setAutoPosition(boolean flag)
	{
		// -2 clears only AUTOPOSITION (1).
		flags = (short)(flag ? flags | AUTOPOSITION : flags & -2);
	}

	public void setAutoSeries(boolean flag)
	{
		// -3 clears only AUTOSERIES (2).
		flags = (short)(flag ? flags | AUTOSERIES : flags & -3);
	}

	public boolean isAutoPosY()
	{
		return (flags & AUTOPOSY) == AUTOPOSY;
	}

	public void setAutoPosY(boolean flag)
	{
		// -9 clears only AUTOPOSY (8).
		flags = (short)(flag ? flags | AUTOPOSY : flags & -9);
	}

	public FontInfo getFontInfo()
	{
		return fontInfo;
	}

	public void setFontInfo(FontInfo fontinfo)
	{
		fontInfo = fontinfo;
	}

	public ChartAreaInfo getLegendArea()
	{
		return legendArea;
	}

	public void setLegendArea(ChartAreaInfo chartareainfo)
	{
		legendArea = chartareainfo;
	}

	public byte getType()
	{
		return type;
	}

	public void setType(byte legendType)
	{
		type = legendType;
	}

	public int getX()
	{
		return x;
	}

	public void setX(int i)
	{
		x = i;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int i)
	{
		y = i;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int i)
	{
		width = i;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int i)
	{
		height = i;
	}

	/**
	 * Dock values for type; the values jump from LEFT (4) to NODOCK (7).
	 */
	public static final byte BOTTOM = 0;
	public static final byte CORNER = 1;
	public static final byte TOP = 2;
	public static final byte RIGHT = 3;
	public static final byte LEFT = 4;
	public static final byte NODOCK = 7;
	/**
	 * Single-bit masks within flags.
	 */
	public static final short AUTOPOSITION = 1;
	public static final short AUTOSERIES = 2;
	public static final short AUTOPOSX = 4;
	public static final short AUTOPOSY = 8;
	public static final short VERT = 16;
	int x;
	int y;
	int width;
	int height;
	byte type;
	short flags;
	ChartAreaInfo legendArea;
	FontInfo fontInfo;
}
