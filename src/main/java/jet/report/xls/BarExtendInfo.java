package jet.report.xls;

/**
 * Abstract subclass of ChartTypeInfo supplying chart type specific values, such as
 * overlapping percentage (spBver) and percentage of space between groups of type bar
 * (spBcats). This class is intended to be extended, not modified.
 */
public abstract class BarExtendInfo extends ChartTypeInfo {

	short style;
	short spbBars;
	short spbCats;

	/**
	 * Bar charts never report a shadow.
	 */
	public boolean hasShadow() {
		return false;
	}
	/** Specifies that the bars in the chart are plotted normally in a horizontal chart. */
	public final static short HNORMAL = 1;
	/** Specifies that the bars in the chart are plotted normally in a vertical chart. */
	public final static short VNORMAL = 0;
	/** Specifies that the bars in the chart are plotted stacked in a horizontal chart. */
	public final static short HSTACKED = 3;
	/** Specifies that the bars in the chart are plotted stacked in a vertical chart. */
	public final static short VSTACKED = 2;
	/**
	 * Specifies that the bars in the chart are plotted in a horizontal stacked chart and
	 * autoscaled to force absolute values of all points to be equal.
	 */
	public final static short HF100STACKED = 7;
	/**
	 * Specifies that the bars in the chart are plotted in a vertical stacked chart and
	 * autoscaled to force absolute values of all points to be equal.
	 */
	public final static short VF100STACKED = 6;
	/** Specifies that the chart is plotted in a true 3D manner. */
	public final static short TRUE3D = 10;

	/**
	 * Constructor.
	 * @param chartGroup chart group index.
	 * @param bar the element type and stacking type. Valid values are: HNORMAL,
	 *          VNORMAL, HSTACKED, VSTACKED, HF100STACKED, VF100STACKED, TRUE3D.
	 */
	public BarExtendInfo(short chartGroup, short bar) {
		// Always passes stacked as true with a new Info3D.
		super(chartGroup, true, new Info3D());
		// Only the two normal styles are drawn clustered.
		if (bar == HNORMAL || bar == VNORMAL) {
			info3D.setCluster(true);
		}
		info3D.setPerspective(false);
		// spbBars holds the overlap negated, so the 100 stored for stacked and TRUE3D styles reads
		// back as -100 from getSpbBars.
		if (bar == HNORMAL || bar == VNORMAL) {
			spbBars = 0;
		} else {
			spbBars = 100;
		}
		spbCats = 150;
		// TRUE3D is stored as 0, the VNORMAL value, though it still gets spbBars 100 and no
		// clustering.
		style = bar == TRUE3D ? 0 : bar;
	}

	/**
	 * Return the style attribute.
	 * @return the style attribute. It can be one of: HNORMAL, VNORMAL, HSTACKED,
	 *         VSTACKED, HF100STACKED, VF100STACKED, TRUE3D.
	 */
	public short getStyle() {
		return style;
	}
	
	/**
	 * set the style attribute.
	 * @param style the style attribute. It can be one of: HNORMAL, VNORMAL, HSTACKED,
	 *         VSTACKED, HF100STACKED, VF100STACKED, TRUE3D.
	 */
	public void setStyle(short style) {
		this.style = style;
	}

	/**
	 * Subclasses should override this to return the corresponding type of the chart.
	 * @return the corresponding type of the chart.
	 */
	public abstract int getChartType();

	/**
	 * Return the percentage of overlap of group of bars.
	 * @return the overlap percentage.
	 */
	public short getSpbBars() {
		// Undoes the negation done in setSpbBars: setSpbBars(50) stores -50 and this returns 50.
		return((short)-spbBars);
	}

	/**
	 * Set the percentage of overlap of group of bars.
	 * @param bars the overlap percentage.
	 */
	public void setSpbBars(short bars) {
		// stored negated
		spbBars = (short)-bars;
	}

	/**
	 * Returns attribute spBcats.
	 */
	public short getSpbCats() {
		return spbCats;
	}

	/**
	 * Sets attribute spBcats.
	 */
	public void setSpbCats(short cats) {
		spbCats = cats;
	}
}
