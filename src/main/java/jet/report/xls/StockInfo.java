package jet.report.xls;

/**
*This <code>StockInfo</code> class represents the info of Stock Chart information.<br>
*It has property: LineFormat,mark style,hasShadow,3d
*So the class is to make StockInfo Object
*
*@jet.OverviewTutorial 
*@jet.GroupBy(index = 2,name = "ShapesInfo")
*/

public class StockInfo extends ChartTypeInfo {
	// chart style
	/**
	 * Type of chart, Drop-line chart.
	 */
	public static final short DROPLINE = 0;

	/**
	 * Type of chart, Hi-lo-line chart.
	 */
	public static final short HILOLINE = 1;

	/**
	 * Type of chart, Series-line chart.
	 */
	public static final short SERIESLINE = 2;

	/**
	 * <code>SCATTERMARK</code>_MARK mark style of no Mark.
	 */
	public static final short NONE = 0; // line but without mark
	/**
	 * <code>SCATTERMARK</code>_MARK mark style of Square Mark.
	 */
	public static final short SQUARE = 1;
	/**
	 * <code>SCATTERMARK</code>_MARK mark style of Diamond Mark.
	 */
	public static final short DIAMOND = 2;
	/**
	 * <code>SCATTERMARK</code>_MARK mark style of Triangle Mark.
	 */
	public static final short TRIANGLE = 3;
	/**
	 * <code>SCATTERMARK</code>_MARK mark style of X Mark.
	 */
	public static final short X = 4;
	/**
	 * <code>SCATTERMARK</code>_MARK mark style of Star Mark.
	 */
	public static final short STAR = 5;
	/**
	 * <code>SCATTERMARK</code>_MARK mark style of Down jones Mark.
	 */
	public static final short DOWJONES = 6;
	/**
	 * <code>SCATTERMARK</code>_MARK mark style of Standard deviation Mark.
	 */
	public static final short DEVIATION = 7;
	/**
	 * <code>SCATTERMARK</code>_MARK mark style of Circle Mark.
	 */
	public static final short CIRCLE = 8;
	/**
	 * <code>SCATTERMARK</code>_MARK mark style of Plus sign Mark.
	 */
	public static final short PLUSSIGN = 9;

	/**
	 * Holds one of DROPLINE, HILOLINE or SERIESLINE.
	 */
	short style;

	/**
	 * Holds one of the mark-style constants. The constructor starts it at NONE (0).
	 */
	short markStyle;

	/**
	 * Construct a StockInfo Object. The mark style starts as NONE.
	 * 
	 * @param type
	 *            value handed on to ChartTypeInfo.
	 * @param need3D
	 *            whether using 3D effect.
	 * @param i3d
	 *            3D information, set 3D format.
	 * @param style
	 *            Style of the chart.Value is one of: 
	 *            <ul>
	 *            <li>DROPLINE
	 *			  <li>HILOLINE
	 *            <li>SERIESLINE
	 *            </ul>
	 */
	public StockInfo(short type, boolean need3D, Info3D i3d, short style) {
		super(type, need3D, i3d);
		this.style = style;
		// 0 is NONE, so a new chart draws lines without marks.
		this.markStyle = 0;
	}

	/**
	 * Stock charts here never report a shadow, whatever the 3D settings are.
	 */
	public boolean hasShadow() {
		return false;
	}

	/**
	 * Get the style of the chart.<br>
	 * Value is one of: 
	 * <ul>
	 * <li>DROPLINE
	 * <li>HILOLINE
	 * <li>SERIESLINE
	 * </ul>
	 */
	public short getStyle() {
		return style;
	}

	/**
	 * Set the style of the chart.<br>
	 * Value is one of: 
	 * <ul>
	 * <li>DROPLINE
	 * <li>HILOLINE
	 * <li>SERIESLINE
	 * </ul>
	 */
	public void setStyle(short style) {
		this.style = style;
	}

	/**
	 * Get the mark style of the chart.<br>
	 * Value is one of: 
	 * <ul>
     * <li>NONE
     * <li>SQUARE 
     * <li>DIAMOND
     * <li>TRIANGLE
	 * <li>X
	 * <li>STAR
	 * <li>DOWJONES
	 * <li>DEVIATION
	 * <li>CIRCLE
	 * <li>PLUSSIGN
	 * </ul>
	 */
	public short getMarkStyle() {
		return markStyle;
	}

	/**
	 * Set the mark style of the chart.<br>
	 * Value is one of: 
	 * <ul>
	 * <li>NONE
	 * <li>SQUARE 
	 * <li>DIAMOND
	 * <li>TRIANGLE
	 * <li>X
	 * <li>STAR
	 * <li>DOWJONES
	 * <li>DEVIATION
	 * <li>CIRCLE
	 * <li>PLUSSIGN
	 * </ul>
	 */
	public void setMarkStyle(short ms) {
		markStyle = ms;
	}

	/**
	 * This is a fixed chart-type code; it does not depend on style or markStyle.
	 */
	public int getChartType() {
		return 0x0d;
	}
}
