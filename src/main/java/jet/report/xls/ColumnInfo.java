package jet.report.xls;

/**
 * Chart group info for column (vertical bar) charts. Bit 0x2 of style stacks the columns, bit
 * 0x4 stacks them to 100%, bit 0x8 is the shadow flag.
 */
public class ColumnInfo extends ChartTypeInfo
{
	public static final short NORMAL=0x0;
	public static final short STACKED=0x2;
	public static final short F100STACKED=0x6;
	short style;
	short spbBars;
	short spbCats;

	public ColumnInfo(short number, boolean is3D, Info3D depth, short columnStyle)
	{
		super(number, is3D, depth);
		// like BarInfo: overlap 0 side by side, 100 when stacked, kept negated
		if(columnStyle==NORMAL)
			spbBars=0;
		else
			spbBars=100;
		spbCats=150;
		style=columnStyle;
	}

	public boolean hasShadow()
	{
		if(is3D)
			return false;
		return (style&0x8)==0x8;
	}

	public short getStyle()
	{
		return style;
	}

	public int getChartType()
	{
		return 3;
	}

	public short getSpbBars()
	{
		return (short)(-spbBars);
	}

	public short getSpbCats()
	{
		return spbCats;
	}
}
