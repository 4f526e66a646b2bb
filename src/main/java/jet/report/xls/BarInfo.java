package jet.report.xls;

import jet.log.JRLogger;

/**
 * Chart group info for bar charts. The style holds the bar style in its low bits and the shadow
 * flag in bit 0x8.
 */
public class BarInfo  extends ChartTypeInfo
{
	/**
	 * NORMAL specifies that all categories in a series shall be plotted side-by-side, not stacked.
	 */
	public static final short NORMAL=0x1;
	/**
	 *STACKED specifies that categories in a series shall be stacked.
	 */
	public static final short STACKED=0x3;
	/**
	 * F100STACKED specifies that categories in a series shall be stacked,
	 * and the sum of values for a category shall be 100%.
	 */
	public static final short F100STACKED=0x7;
	short style;
	short spbBars;
	short spbCats;

	public boolean hasShadow()
	{
		// 3D charts never report a shadow, even when bit 0x8 is set in style.
		if(is3D)
			return false;
		if((style&0x8)!=0x8)
			return false;
		return true;
	}
	/**
	 * BarInfo
	 * @param number short
	 * @param varyColor boolean
	 * @param depth Info3D
	 * @param barStyle short
	 */
	public BarInfo(short number, boolean varyColor, Info3D depth,short barStyle)
	{
		super(number,varyColor,depth);
		// Only NORMAL gets 0. STACKED and F100STACKED get 100, stored raw, so getSpbBars returns
		// -100 for them.
		if(barStyle==NORMAL)
			spbBars=0;
		else
			spbBars=100;
		spbCats=150;
		style=barStyle;

	}
	public short getStyle()
	{
		return style;
	}
	public void setStyle(short barStyle)
	{
		this.style=barStyle;
	}
	public int getChartType()
	{
		return 2;
	}
	/**
	 * getSpbBars
	 *
	 * @return short
	 */
	public short getSpbBars()
	{
		// the value is kept negated
		return (short) (-spbBars);
	}
	public void setSpbBars(short spbBars)
	{
		// Stored negated so that getSpbBars returns what was passed here. For example, 50 is
		// stored as -50.
		this.spbBars=(short)(-spbBars);
	}
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(BarInfo.class.getName());

	/**
	 * getSpbCats
	 *
	 * @return short
	 */
	public short getSpbCats()
	{
		return spbCats;
	}
	public void setSpbCats(short spbCats)
	{
		this.spbCats=spbCats;
	}
	/**
	 * setHasShadow
	 *
	 * @param hasShadow boolean
	 */
	public void setHasShadow(boolean hasShadow)
	{
		// 0xfff7 clears only bit 0x8. The bit is changed even for a 3D chart, which only logs an
		// error and throws nothing.
		style=hasShadow?(short)(style|0x8):(short)(style&0xfff7);
		 if(is3D){
		     String errMsg ="the chart is 3D_Chart, and it can't be set shadow";
	           RuntimeException exeception = new RuntimeException(errMsg);
	           if(logger.isErrorEnabled())
	            logger.error("",exeception);
		 }

	}
}
