/*
 * Holds pie chart settings on top of ChartTypeInfo: a style flag word, the start angle, the donut
 * percentage and the explode percentage. It always reports chart type 1. Bit 0x1 of style is the
 * shadow flag, and bit 0x2 is SHOWLDRLINES.
 */
package jet.report.xls;

import jet.log.JRLogger;

public class PieInfo extends ChartTypeInfo {
	public static final short 
	NORMAL 			= 0x0, SHOWLDRLINES 	= 0x2;

	short style; // option flags: 0x1 shadow, 0x2 leader lines
	short anStart = 0x0; //the angle from which the pie is drawn
	short pcDonut = 0x0;
	short explodedPercent;

	/**
	 * Returns false for any 3D chart regardless of bit 0x1, so setHasShadow(true) on a 3D chart
	 * does not show up here.
	 */
	public boolean hasShadow() {
		if(is3D)
			return false;
		if(((style & 0x1) != 0x1))
			return false;
		else
			return true;
	}

	public short getPcDonut() {
		return pcDonut;
	}

	public void setPcDonut(short pcDonut) {
		this.pcDonut = pcDonut;
	}

	public PieInfo(short textId, boolean autoTextResized, Info3D info3d,
			short style, short pcExplode) {
		super(textId, autoTextResized, info3d);
		this.style = style;
		explodedPercent = pcExplode;
	}

	public void setAnstart(short anStart) {
		this.anStart = anStart;
	}
	
	public short getStyle(){
		return this.style;
	}

	public void setStyle(short sty) {
		this.style = sty;
	}

	public int getChartType() {
		return 1;
	}

	public short getExplodedPercent() {
		return this.explodedPercent;
	}
	

	public void setExplodedPercent(short exp) {
		this.explodedPercent = exp;
	}

	public short getAnStart() {
		return this.anStart;
	}

	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(PieInfo.class.getName());
	
	public void setHasShadow(boolean hasShadow)
	{
		// Sets or clears bit 0x1 even when the chart is 3D. The error below is only logged, and
		// only when error logging is on.
		style = (short)(hasShadow ? style | 0x1: style & ~0x1);
        if(is3D && logger.isErrorEnabled())
            logger.error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
	}
}
