package jet.report.xls;

import jet.log.JRLogger;

/**
 * Area chart settings; bit value 4 of style is the shadow flag.
 */
public class AreaInfo extends ChartTypeInfo {
	short style;
	/**
	 * A 3D chart never reports a shadow, whatever the style bit holds.
	 */
	public boolean hasShadow() {
		if (is3D) {
			return false;
		} else {
			if ((style & 4) != 4) {
				return false;
			} else {
				return true;
			}
		}
	}

	/** Specifies that the points in a series are plotted as in a normal area chart */
	public final static short NORMAL = 0;
	/** Specifies that the points in a series are plotted in a stacked area chart. */
	public final static short STACKED = 1;
	/**
	 * Specifies that the points in a series are plotted in a stacked area chart and
	 * autoscaled to force absolute values of all points to be equal.
	 */
	public final static short F100STACKED = 3;

	public AreaInfo(short stacking, boolean stacked, Info3D info, short area) {
		super(stacking, stacked, info);
		style = area;
	}

	public short getStyle() {
		return style;
	}
	
	public void setStyle(short style) {
		this.style = style;
	}

	public int getChartType() {
		// area chart
		return 5;
	}
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(AreaInfo.class.getName());
	
	public void setHasShadow(boolean shadow) {
		// -5 is ~4, so only the shadow bit is cleared. On a 3D chart the bit is still changed, and
		// an error is also logged.
		style = (short) (shadow ? style | 4 : style & -5);
		if (is3D && logger.isErrorEnabled()) {
			logger.error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
		}
	}
}
