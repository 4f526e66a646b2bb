package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * A modifiable dial that shows the numeric relationship of the Y value its 2D guage node.
 * A dial displays the values of the instances of Y values in  a datasource.
 *
 * There are two main elements to a dial: the pointer and the scale. The pointer can be modified.
 * The scale consists of tick marks and labels. These can be completely removed or modified.
 *
 * @see Graph2DGuageDials
 * @see Chart1DDataSet
 */
public class Graph2DGuageDial {

	/** The <code>Graph2DGuageDial</code>'s parent */
	private Graph2DGuageDials dials;

	/** The <code>Graph2DGuageDial</code>'s index */
	private int index;

	/** The x-coordinate of the outer arcs bounding box left-top point */
	private int outerX;

	/** The y-coordinate of the outer arcs bounding box left-top point */
	private int outerY;

	/** The x-coordinate of the inner arcs bounding box left-top point */
	private int innerX;

	/** The y-coordinate of the inner arcs bounding box left-top point */
	private int innerY;

	/** The outer arc's radius */
	private int outerRadius;

	/** The the inner arcs radius */
	private int innerRadius;

	/** The x-coordinate of the arc's centre point */
	private int centerX;

	/** The y-coordinate of the arc's centre point */
	private int centerY;

	/** Indicates the gap between the inner and outer arcs */
	private int outerInnerGap;

	/** Indicates the arc's start angle */
	private int startAngle;

	/** Indicates the arc's stop angle */
	private int stopAngle;

	/** Indicates the arc's sweep angle */
	private int sweepAngle;

	/** The pointer's end x- coordinates */
	private float[] tipX;

	/** The pointer's end y- coordinates */
	private float[] tipY;

	/**
	 * One path per row, the pointer's fill and hit shape, rebuilt by each drawLine.
	 */
	private GeneralPath[] itemShapes;

	/** The maximum label width */
	private int labelWidth;

	/** The row total */
	private int row;

	private float value;

	/** The <code>Graph2DGuageDial</code>'s maximum value */
	private float maxValue;

	/** The <code>Graph2DGuageDial</code>'s minimum value */
	private float minValue;

	/** The <code>Graph2DGuageDial</code>'s number of ticks */
	private int tickCount;

	/** The tick style */
	private int tickMarkStyle;

	/** The outer arc's pen */
	private ChartPenStyle curvePen;

	/** The tick mark's pen */
	private ChartPenStyle tickPen;

	/** the pointer's pen */
	private ChartPenStyle linePen;

	/** The pointer's style */
	private int lineStyle;

	/** The curve style */
	private int curveStyle;

	/** The pointer's arrow style */
	private int arrowStyle;

	/** The <code>ChartFillPattern</code> in guage node series */
	private ChartFillPattern[] seriesPattern;

	/** The column name text's style */
	private ChartTextStyle colNameTextStyle;

	/** The label text's style */
	private ChartTextStyle valueTextStyle;

	/** The ChartText */
	private ChartText colNameText;

	/** The column name */
	private String colName;

	/** The normal value range minimum */
	private float normalValueMin;

	/** The alert value range minimum */
	private float alertValueMin;

	/** The error value range miniimum */
	private float errorValueMin;

	/** The normal value range maximum */
	private float normalValueMax;

	/** The alert value range maximum */
	private float alertValueMax;

	/** The error range maximum */
	private float errorValueMax;

	/** The normal range curve's pattern */
	private ChartFillPattern normalPattern;

	/** The alert range curve's pattern */
	private ChartFillPattern alertPattern;

	/** The error range curve's pattern */
	private ChartFillPattern errorPattern;

	private static final int NONE = 0;

	/** Fill in the curve or not */
	private boolean fillGuageCurve;

	/** The this object's generic gap */
	private static final float gap = (float) 3;

	/** The label's value */
	private int labelValue;

	/** The label's scale */
	private int labelScale;

	/** The label's precision */
	private int labelPrecision;

	/** The gap between the label and axis */
	private int labelAxisGap;

	/** The axis increment */
	private float axisIncrement;

	/** A snapshot of the label's text */
	private String[] text;

	/** A snapshot of the label's text */
	private ChartText[] labels;

	/** Indicates whether to show the label or not */
	private boolean isShowLabel;

	/** Draws node using various shapes */
	private Graph2DLineNode lineNode;

	/** The tick mark's length */
	private int tickMarkLength;

	/**
	 * Fill the chosen curve blocks with pattern.
	 * @param g The graphics context used for drawing.
	 */
	public void fillCurve(Graphics2D g) {
		double startAngle_common = 0,
			common1 = 0,
			common2 = 0,
			common3 = 0;
		double endAngle_arc = 0,
			endAngle_line = 0,
			endX_line = 0,
			endY_line = 0;

		// A reversed range is cleared to 0..0. These writes go to the fields, so they persist
		// until init reloads the ranges from dials.
		if (normalValueMin > normalValueMax) {
			normalValueMin = (float) 0;
			normalValueMax = (float) 0;
		}
		if (alertValueMin > alertValueMax) {
			alertValueMin = (float) 0;
			alertValueMax = (float) 0;
		}
		if (errorValueMin > errorValueMax) {
			errorValueMin = (float) 0;
			errorValueMax = (float) 0;
		}

		// With no range set, the scale is split into thirds: minValue 0 and maxValue 90 give
		// normal 0..30, alert 30..60 and error 60..90.
		if ((normalValueMin == 0 && normalValueMax == 0)
			&& (errorValueMin == 0 && errorValueMax == 0)
			&& (alertValueMin == 0 && alertValueMax == 0)) {

			normalValueMin = minValue;
			normalValueMax = minValue + (maxValue - minValue) / 3;
			alertValueMin = minValue + (maxValue - minValue) / 3;
			alertValueMax = minValue + 2 * (maxValue - minValue) / 3;
			errorValueMin = minValue + 2 * (maxValue - minValue) / 3;
			errorValueMax = maxValue;
		}

		double p1Y = 0,
			p1X = 0,
			p2X = 0,
			p2Y = 0,
			p3X = 0,
			p3Y = 0,
			p4X = 0,
			p4Y = 0;

		g.setStroke(
			new BasicStroke(
				(float) outerInnerGap,
				BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER));

		// normal curve
		if (normalValueMax > maxValue) {
			normalValueMax = maxValue;
		}

		if (normalValueMin < minValue) {
			normalValueMin = minValue;
		}

		if (normalValueMax < minValue) {
			normalValueMax = minValue;
		}

		if (normalValueMin > maxValue) {
			normalValueMin = maxValue;
		}

		// Extent in degrees, scaled from value units: with the same numbers the extent is 60 - 0 =
		// 60. maxValue must differ from minValue for these angles to be finite.
		double arcAngle =
			(double) ((normalValueMax - minValue)
				* sweepAngle
				/ (maxValue - minValue))
				- (normalValueMin - minValue)
					* sweepAngle
					/ (maxValue - minValue);

		// Arc2D angles run counterclockwise, so the band starts at the range's upper value,
		// measured back from maxValue, which sits at startAngle. With minValue 0, maxValue 90,
		// sweepAngle 180 and a 0..30 range: (90 - 30) * 2 + 0 = 120, so the band covers 120 to 180
		// degrees, the side the pointer reaches for small values.
		double arcStart =
			(maxValue - normalValueMax)
				* sweepAngle
				/ (maxValue - minValue)
				+ startAngle;

		// The stroke is outerInnerGap wide and the arc runs at mid-band radius outerRadius -
		// outerInnerGap / 2, so the butt-capped stroke fills exactly the ring between the outer
		// and inner arcs.
		Arc2D.Double arc =
			new Arc2D.Double(
				(float) (outerX) + (float) (outerInnerGap) / 2,
				(float) (outerY) + (float) (outerInnerGap) / 2,
				(outerRadius - (float) (outerInnerGap) / 2) * 2,
				(outerRadius - (float) (outerInnerGap) / 2) * 2,
				arcStart,
				arcAngle,
				Arc2D.OPEN);

		// Only a ChartColorPattern range is drawn; any other pattern type leaves that band empty.
		if (normalPattern instanceof ChartColorPattern) {
			g.setColor(((ChartColorPattern) normalPattern).getColor());
			g.draw(arc);
		}

		// alert curve
		if (alertValueMax > maxValue) {
			alertValueMax = maxValue;
		}

		if (alertValueMin < minValue) {
			alertValueMin = minValue;
		}

		if (alertValueMax < minValue) {
			alertValueMax = minValue;
		}

		if (alertValueMin > maxValue) {
			alertValueMin = maxValue;
		}

		arcAngle =
			(double) ((alertValueMax - minValue)
				* sweepAngle
				/ (maxValue - minValue))
				- (alertValueMin - minValue)
					* sweepAngle
					/ (maxValue - minValue);

		arcStart =
			(maxValue - alertValueMax)
				* sweepAngle
				/ (maxValue - minValue)
				+ startAngle;

		arc =
			new Arc2D.Double(
				(float) (outerX) + (float) (outerInnerGap) / 2,
				(float) (outerY) + (float) (outerInnerGap) / 2,
				(outerRadius - (float) (outerInnerGap) / 2) * 2,
				(outerRadius - (float) (outerInnerGap) / 2) * 2,
				arcStart,
				arcAngle,
				Arc2D.OPEN);

		if (alertPattern instanceof ChartColorPattern) {
			g.setColor(((ChartColorPattern) alertPattern).getColor());
			g.draw(arc);
		}

		// error curve
		if (errorValueMax > maxValue) {
			errorValueMax = maxValue;
		}

		if (errorValueMin < minValue) {
			errorValueMin = minValue;
		}

		if (errorValueMax < minValue) {
			errorValueMax = minValue;
		}

		if (errorValueMin > maxValue) {
			errorValueMin = maxValue;
		}

		arcAngle =
			(double) ((errorValueMax - minValue)
				* sweepAngle
				/ (maxValue - minValue))
				- (errorValueMin - minValue)
					* sweepAngle
					/ (maxValue - minValue);
		arcStart =
			(maxValue - errorValueMax)
				* sweepAngle
				/ (maxValue - minValue)
				+ startAngle;

		arc =
			new Arc2D.Double(
				(float) (outerX) + (float) (outerInnerGap) / 2,
				(float) (outerY) + (float) (outerInnerGap) / 2,
				(outerRadius - (float) (outerInnerGap) / 2) * 2,
				(outerRadius - (float) (outerInnerGap) / 2) * 2,
				arcStart,
				arcAngle,
				Arc2D.OPEN);

		if (errorPattern instanceof ChartColorPattern) {
			g.setColor(((ChartColorPattern) errorPattern).getColor());
			g.draw(arc);
		}
	}

	/**
	 * Returns the shape of the ith node at the given (x, y) screen coordinate.  This is the shape
	 * that is used for the update area and hit detection.
	 * @return The shape of the ith node at the given (x, y) screen coordinate.
	 */
	public Shape[] getItemShapes() {
		// Returns the internal array itself, not a copy.
		return itemShapes;
	}

	/**
	 * Draws line.
	 * @param g The graphics context used for drawing.
	 * @param i Index of the node at the given (i, fields) screen coordinate.
	 */
	public void drawLine(Graphics2D g, int i) {
		double h = 0.1308996938995747185332812; // 7.5 degrees in radians

		value = dials.getValue(i, index);

		// only draw the line in the correct range
		itemShapes[i].reset();

		// The shape was reset above, so a value outside [minValue, maxValue] or a null value
		// leaves an empty shape and no hit area for this row.
		if (value > maxValue
			|| value < minValue
			|| dials.isNullValue(i, index))
			return;

		// Pointer angle in radians, chosen so that centerX - r * cos(c) follows the arc; the
		// degree offset is truncated to an int. Example: startAngle 0, sweepAngle 180, range
		// 0..100, value 25 gives offset 135 and c of 45 degrees, pointing up and left.
		double c =
			(float) (180 - startAngle - (int) ((maxValue - value) * sweepAngle / (maxValue - minValue)))
				* 3.141592653589793
				/ 180;

		double cosc = Math.cos(c);
		double sinc = Math.sin(c);
		// The tip lies 3 * gap, 9 pixels, beyond the outer arc, truncated to whole pixels.
		tipX[i] = centerX - (int) (((float) outerRadius + gap * 3) * cosc);
		tipY[i] = centerY - (int) (((float) outerRadius + gap * 3) * sinc);

		// draw the line:

		switch (lineStyle) {
			case 0 :
				// Triangle with an 8-pixel base through the centre, perpendicular to the pointer,
				// and its apex at the tip.
				itemShapes[i].moveTo(
					(float) ((double) (centerX) - 4.0 * sinc),
					(float) ((double) (centerY) + 4.0 * cosc));
				itemShapes[i].lineTo(
					(float) ((double) (centerX) + 4.0 * sinc),
					(float) ((double) (centerY) - 4.0 * cosc));
				itemShapes[i].lineTo(tipX[i], tipY[i]);
				itemShapes[i].lineTo(
					(float) ((double) (centerX) - 4.0 * sinc),
					(float) ((double) (centerY) + 4.0 * cosc));
				if (seriesPattern[i]
					!= null) { // if have fillpattern  to the seritype
					seriesPattern[i].fill(g, itemShapes[i]);
					break;
				}
				break;

			// Kite shape: the centre, a corner at angle c - h, the tip, a corner at c + h, and
			// back to the centre.
			case 1 :
				double cosh = Math.cos(h);
				double coscMinush = Math.cos(c - h);
				double sincMinush = Math.sin(c - h);

				// take (centerX, centerY) as the vertex

				// the distance from (centerX, centerY) to the end of the arrow
				double l = outerRadius * 0.2f / cosh;

				//  the left corner of the arrow
				float leftX = (float) ((double) centerX - l * coscMinush);
				float leftY = (float) ((double) centerY - l * sincMinush);

				itemShapes[i].moveTo(centerX, centerY);
				itemShapes[i].lineTo(leftX, leftY);
				itemShapes[i].lineTo(tipX[i], tipY[i]);

				// Negating h lets the same c - h expression give the corner on the other side.
				h = -h;

				double coscPlush = Math.cos(c - h);
				double sincPlush = Math.sin(c - h);

				// the right corner of th arrow
				float rightX = (float) ((double) centerX - l * coscPlush);
				float rightY = (float) ((double) centerY - l * sincPlush);

				itemShapes[i].lineTo(rightX, rightY);
				itemShapes[i].lineTo(centerX, centerY);

				if (seriesPattern[i]
					!= null) { // if have fillpattern  to the seritype
					seriesPattern[i].fill(g, itemShapes[i]);
					break;
				}

				break;

			case 2 :
				// Style 2 needs a colour pattern; without one, or with dash pattern 9, nothing is
				// drawn and the shape stays empty.
				if (!(seriesPattern[i] instanceof ChartColorPattern))
					return; //no seriestype specify
				if (linePen.getDashPattern() == 9)
					return;

				linePen.setPenColor((ChartColorPattern) seriesPattern[i]);
				g.setColor(((ChartColorPattern) seriesPattern[i]).getColor());

				// The shaft ends 12 pixels inside the outer arc, where the arrow head is drawn.
				float endX = (float) (centerX - ((float) outerRadius - 12.0f) * cosc); //the last paint position 
				float endY = (float) (centerY - ((float) outerRadius - 12.0f) * sinc);

				itemShapes[i].reset();
				// The shaft starts outerRadius / 6 behind the centre, on the side opposite the
				// tip.
				itemShapes[i].moveTo(
					(float) (centerX + (double) outerRadius * cosc / 6),
					(float) (centerY + (double) outerRadius * sinc / 6));
				itemShapes[i].lineTo(endX, endY);

				linePen.draw(g, itemShapes[i]);

				// black hub at the centre of the dial
				g.setColor(Color.black);
				// Hub diameter is the pen width plus 4 pixels, centred on (centerX, centerY).
				g.fill(
					new Arc2D.Double(
						centerX
							- (linePen.getPenWidth() + 4.0f) / 2,
						centerY
							- (linePen.getPenWidth() + 4.0f) / 2,
						linePen.getPenWidth() + 4.0f,
						linePen.getPenWidth() + 4.0f,
						0.0,
						360.0,
						Arc2D.OPEN));
				g
					.setColor(
						((ChartColorPattern) seriesPattern[i]).getColor());

				// Turns the arrow head drawn at the shaft end to lie along the pointer; it must be
				// undone by the exact inverse below, or everything later drawn with g stays
				// rotated.
				g.rotate(6.283185307179586 + c - 3.141592653589793 / 2
						, (int) endX, (int) endY);

				switch (arrowStyle) {
					case 0 :
						lineNode.drawNode(
							g,
							(int) endX,
							(int) endY,
							13);
						break;
					case 1 :
						lineNode.drawNode(
							g,
							(int) endX,
							(int) endY,
							12);
						break;
					case 2 :
						lineNode.drawNode(
							g,
							(int) endX,
							(int) endY,
							2);
						break;
					default :
						break;
				}

				// For this style the hit shape becomes a 10 by 10 square around the shaft end; the
				// path is only stored, not drawn, so the rotation of g does not apply to it.
				itemShapes[i].reset();
				itemShapes[i].moveTo(endX - 5f, endY + 5f);
				itemShapes[i].lineTo(endX + 5f, endY + 5f);
				itemShapes[i].lineTo(endX + 5f, endY - 5f);
				itemShapes[i].lineTo(endX - 5f, endY - 5f);
				itemShapes[i].lineTo(endX - 5f, endY + 5f);
				g.rotate(
					-6.283185307179586 - c + 3.141592653589793 / 2,
					(int) endX,
					(int) endY);
				break;
		}
	}

	/**
	 * Truncates the number according to the number of significant digits or the max number of digits after the point.
	 * @param text the ChartText will be truncated
	 * @param d the maximum number of digits after the point, 0 drops the fraction
	 * @param precision the number of significant digits
	 * */
	public void truncate(ChartText text, int d, int precision) {
		// paras should be large or equal to 0
		int pre = precision < 0 ? 0 : precision;
		int maxLen = d < 0 ? 0 : d;
		String stemp = text.getText();

		// A precision of 0 or less keeps no digits, leaving only the exponent part or an empty
		// string.
		int precisionTemp = 0; // count the effective digits 
		int maxLenTemp = 0; // count the digits after '.'
		int i = 0;
		boolean hasDot = false;

		// Characters are kept until precision digits are taken or, when d > 0, d digits after the
		// point; non-digits such as a sign are kept without counting. Digits are cut, not rounded:
		// "123.4567" with d 2 and precision 5 gives "123.45"; with d 0 it stops at the point and
		// gives "123".
		while ((precisionTemp < pre) // not enough
			&& ((maxLenTemp < maxLen) || maxLen == 0) // not enough
			&& i < stemp.length()) { // end of the stemp
			char ch =
				stemp.charAt(i);
			if (Character.isDigit(ch)) {
				precisionTemp++;
				if (hasDot)
					maxLenTemp++;
			}
			else if (ch == '.') {
				hasDot = true;
				if (maxLen == 0)
					break;
			}
			else if (ch == 'E' || ch == 'e') {
				break;
			}
			i++;
		}

		// keep the exponent part, if any
		int index = stemp.indexOf('E');
		if (index == -1)
			index = stemp.indexOf('e');

		text.setText(
			stemp.substring(0, i)
				+ ((index != -1) ? (stemp.substring(index)) : ""));
	}

	/**
	 * Reduce the label's text in order to show less than one line.The text's right part will be substituted by "...".
	 * This method will be called when the width of label text are more than the width of column.
	 * @param g The graphics context used for drawing.
	 * @param text The ChartText whose length should be modified
	 * */
	public void adjust(Graphics2D g, ChartText text) {
		float wDots =
			(float) new ChartText("...").getBounds().getWidth();
		float realW =
			(float) text.getBounds().getWidth();

		int len = text.getText().length() - 1;
		// label is the same object as text, so each setText in the loop also shortens text; the
		// substring of the shortened text is still the first i characters because i only
		// decreases.
		ChartText label = text;
		// Shortening only happens when the text is wider than labelWidth and there is room for the
		// dots; labelWidth is the field, so callers set it first.
		if (realW > labelWidth && labelWidth > wDots) { //truncate the string
			int i;
			for (i = len; i >= 0; i--) {
				label.setText(text.getText().substring(0, i));
				realW = (float) label.getBounds().getWidth();
				// Since labelWidth exceeds the dots' width, the empty prefix always fits, so once
				// the loop runs the text always ends with "..." and loses at least one character.
				if (realW < labelWidth - wDots) {
					text.setText(text.getText().substring(0, i) + "...");
					break;
				}
			}
		}
	}

	/**
	 * Reads every setting from dials and sizes the per-row and per-tick arrays; it must run before
	 * paint, drawLine or getItemShape, and running it again restores range values rewritten by
	 * fillCurve.
	 */
	public void init() {

		/** The <code>Graph2DGuageDial</code>'s label's value */
		labelValue = 0;

		/** The <code>Graph2DGuageDial</code>'s label's precision */
		labelPrecision = dials.getLabelPrecision();

		/** The <code>Graph2DGuageDial</code>'s label's scale */
		labelScale = dials.getLabelScale();

		/** The <code>Graph2DGuageDial</code>'s label's axis gap */
		labelAxisGap = dials.getLabelAxisGap();
		outerInnerGap = dials.getOuterInnerGap();
		startAngle = dials.getStartAngle();
		stopAngle = dials.getStopAngle();
		// A stop angle below the start gives a negative sweep, and Arc2D then draws clockwise.
		sweepAngle = stopAngle - startAngle;

		//initialize the pointer's arrow
		lineNode = new Graph2DLineNode();

		// initialize the dial's line style
		lineStyle = dials.getLineStyle();
		curveStyle = dials.getCurveStyle();
		tickMarkStyle = dials.getTickMarkStyle();
		arrowStyle = dials.getArrowStyle();
		fillGuageCurve = dials.isFillGuageCurve();

		normalValueMax = dials.getNormalValueMax();
		normalValueMin = dials.getNormalValueMin();
		alertValueMax = dials.getAlertValueMax();
		alertValueMin = dials.getAlertValueMin();
		errorValueMax = dials.getErrorValueMax();
		errorValueMin = dials.getErrorValueMin();
		normalPattern = dials.getNormalPattern();
		alertPattern = dials.getAlertPattern();
		errorPattern = dials.getErrorPattern();

		// initialize dial's outer line style
		curvePen = dials.getCurvePen();

		// initialize the dial's tick mark style
		tickPen = dials.getTickPen();

		//initialize the pointer's pen
		linePen = dials.getLinePen();

		tickMarkLength = dials.getTickMarkLength();

		// initialize the pointer !! should be set to all of the datasets!!
		seriesPattern = dials.getSeriesPattern();

		// initialize the column name
		colName = dials.getColName(index);
		colNameText = new ChartText(colName);

		// initialize the column name's text style
		colNameTextStyle = dials.getColNameTextStyle();
		colNameText.setTextStyle(colNameTextStyle);

		// initialize the the label's text style
		valueTextStyle = dials.getValueTextStyle();
		isShowLabel = dials.isShowLabel();
		// initialize the dial's size and position
		outerX = (int) (dials.getOuterX(index));
		outerY = (int) (dials.getOuterY(index));
		outerRadius = (int) (dials.getOuterRadius());
		// Capping the gap at the radius keeps innerRadius at 0 or more.
		outerInnerGap =
			outerInnerGap > outerRadius ? outerRadius : outerInnerGap;
		innerRadius = outerRadius - outerInnerGap;

		// accord the gap between the inner and outer arcs
		// we can calculate the field value of the inner arc's left-top coordinates
		innerX = outerX + outerInnerGap;
		innerY = outerY + outerInnerGap;

		// Both arcs share this centre, since innerX + innerRadius = outerX + outerRadius. Example:
		// outerX 10, outerRadius 50 and gap 8 give the inner box at 18 with radius 42, centre 60.
		centerX = outerX + outerRadius;
		centerY = outerY + outerRadius;

		// initialize the row total from the datasources'row total
		row = dials.getRow();

		tipX = new float[row];
		tipY = new float[row];
		itemShapes = new GeneralPath[row];

		for (int i = 0; i < row; i++) {
			itemShapes[i] = new GeneralPath();
		}

		// initialize the dial's max value min value and the tick pace
		maxValue = dials.getMaxValue();
		minValue = dials.getMinValue();
		axisIncrement = dials.getAxisIncrement();

		// the number of major ticks
		tickCount = dials.getNumOfTicks();

		// labelAxisGap is kept within 0..4 pixels.
		labelAxisGap = labelAxisGap > 0 ? labelAxisGap : 0;
		labelAxisGap = labelAxisGap > 4 ? 4 : labelAxisGap;

		if (axisIncrement > 0) { // overrides the number of ticks
			// The count is truncated: range 0..100 with increment 30 gives 3 ticks.
			tickCount = (int) ((maxValue - minValue) / axisIncrement);
		}

		// One label per major tick, both ends included, so tickCount + 1 entries.
		text = new String[tickCount + 1];

		labels = new ChartText[tickCount + 1];
	}

	
	/**
	 * Draw the labels of tick mark at different position,depend on the startAngle and stopAngle and  the tickPace.
	 * The draw algorithm  is following as:
	 *<pre><strong><em>
    	0 <= c < 90:(label)|             *(center)  
    	c = 90: (                        (label)(center)()
    	90 < c < 180:  |(label)           (center)* 
    	c= 180:        |(label)          (center)()      
    	180<c< 270         |(center)*    (label)       
    	c=270:          ()(center)       (label)     
    	270<c<360: *(center)            (label) |      
   	    c=360:      (center)()          (label)|
   	    
   	</em></strong></pre>

	 * @param g The graphics context used for drawing.
	 */
	public void drawValueLabel(Graphics2D g) {
		// labelValue 2 hides the labels, 0 shows raw values and anything else percentages of
		// maxValue; init sets it to 0.
		if (labelValue == 2)
			return;
		labelWidth = dials.getLabelWidth();
		// These locals are read fresh from dials and shadow the fields set in init.
		float maxValue = dials.getMaxValue();
		float minValue = dials.getMinValue();

		// A 0..0 range uses 100 as maximum, so the percent branch does not divide by zero.
		maxValue = maxValue == minValue && maxValue == 0 ? 100f : maxValue;

		double aPace = dials.getTickPace();
		ChartDataFilter filter = dials.dataset.getDataFilter();

		for (int i = 0; i < tickCount + 1; i++) {
			Double.valueOf(String.valueOf(minValue + i * aPace));

			// A data filter, when present, supplies every label text and overrides both formats.
			if (filter != null) {
				String customized =
					filter.filter(
						new Double(minValue + i * aPace),
						i);
				text[i] = customized;
			}
			else if (labelValue == 0) {
				text[i] =
					ChartRenderTools.truncate(
						(float) (minValue + i * aPace),
						labelScale,
						labelPrecision);
			}
			else {
				// Percent of maxValue, truncated to int: minValue 0, maxValue 200 and pace 50 give
				// 25 for i = 1.
				text[i] =
					ChartRenderTools.truncate(
						(int) ((minValue + i * aPace) / maxValue * 100),
						labelScale,
						labelPrecision);
			}
		}

		setLabels(text, labels);

		float textX = 0, textY = 0;

		// Labels step by sweepAngle / tickCount, twice the tick-mark step, so they fall on the
		// major ticks.
		double c = sweepAngle / (1f * tickCount);
		for (int i = 0; i < tickCount + 1; i++) {
			// k is in degrees; since the point is centerX - distance * cos(k), a positive cosk
			// puts it left of the centre.
			float k = (float) (180 - startAngle - i * c);
			double kInRadian = k * 3.141592653589793 / 180;

			double sink = Math.sin(kInRadian);
			double cosk = Math.cos(kInRadian);
			float distance;

			switch (tickMarkStyle) {
				case 0 : // should be set while the tickmarkstyle is none

					distance = (float) outerRadius + labelAxisGap;

					// This local shadows the labelWidth field; adjust below still reads the field
					// set from dials.getLabelWidth() at the top of this method.
					float labelWidth = (float) labels[i].getBounds().getWidth();
					float labelHeight = (float) labels[i].getBounds().getHeight();

					// Left-side labels end at the point, shifted by their full width; within 2
					// degrees of straight up or down they are centred on it instead.
					if (cosk > 0) {
						if (90 - k < 2
							|| k - 270 + 360 < 2) {
							textX =
								(float) (centerX
									- distance * cosk
									- labelWidth / 2);
						}
						else {
							textX =
								(float) (centerX
									- distance * cosk
									- labelWidth);
						}

						if (sink > 0) {
							textY =
								(float) (centerY - distance * sink);
						}
						else if (sink == 0) {
							// Only an exactly horizontal point shifts the label by half its
							// height.
							textY =
								(float) (centerY - distance * sink - labelHeight / 2);
						}
						else {
							textY =
								(float) (centerY - distance * sink);
						}
					}
					else if (cosk == 0) {

						if (cosk > 0) {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
							textY =
								(float) (centerY - distance * sink - labelHeight);
						}
						else {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
							textY =
								(float) (centerY - distance * sink);
						}
					}
					else { //cosk<0
						if (k - 90 < 2
							|| 270 - k + 360 < 2) {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
						}
						else {
							textX =
								(float) (centerX - distance * cosk);
						}
						if (sink > 0) {
							textY =
								(float) (centerY - distance * sink);
						}
						else if (sink == 0) {
							textY =
								(float) (centerY - distance * sink - labelHeight / 2);
						}
						else {
							textY =
								(float) (centerY - distance * sink);
						}
					}
					break;
				case 1 : // should be set while the tickmarkstyle is outer
					distance =
					(float) outerRadius + tickMarkLength + labelAxisGap;


					labelWidth = (float) labels[i].getBounds().getWidth();
					labelHeight = (float) labels[i].getBounds().getHeight();

					if (cosk > 0) {
						if (90 - k < 2
							|| k + 360 - 270 < 2) {
							textX =
								(float) (centerX
									- distance * cosk
									- labelWidth / 2);
						}
						else {
							textX =
								(float) (centerX
									- distance * cosk
									- labelWidth);
						}

						if (sink > 0) {
							textY =
								(float) (centerY - distance * sink);
						}
						else if (sink == 0) {
							textY =
								(float) (centerY - distance * sink - labelHeight / 2);
						}
						else {
							textY =
								(float) (centerY - distance * sink);
						}
					}
					else if (cosk == 0) {
						if (sink > 0) {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
							textY =
								(float) (centerY - distance * sink - labelHeight);
						}
						else {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
							textY =
								(float) (centerY - distance * sink);
						}
					}
					else {
						if (k - 90 < 2
							|| 270 - k + 360 < 2) {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
						}
						else {
							textX =
								(float) (centerX - distance * cosk);
						}
						if (sink > 0) {
							textY =
								(float) (centerY - distance * sink);
						}
						else if (sink == 0) {
							textY =
								(float) (centerY - distance * sink - labelHeight / 2);
						}
						else {
							textY =
								(float) (centerY - distance * sink);
						}
					}
					break;
				case 2 : // should be set while the tickmarkstyle is inter
					// Labels sit inside the ring here, so the left and right alignment is mirrored
					// against the outer styles.
					distance =
					(float) innerRadius - tickMarkLength - labelAxisGap;



					labelWidth = (float) labels[i].getBounds().getWidth();
					labelHeight = (float) labels[i].getBounds().getHeight();

					if (cosk > 0) {
						if (90 - k < 2
							|| k - 270 + 360 < 2) {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
						}
						else {
							textX =
								(float) (centerX - distance * cosk);
						}
						if (sink > 0) {
							textY =
								(float) (centerY - distance * sink);
						}
						else if (sink == 0) {
							textY =
								(float) (centerY - distance * sink - labelHeight / 2);
						}
						else {
							textY =
								(float) (centerY - distance * sink);
						}
					}
					else if (cosk == 0) { // 90/270
						if (sink > 0) {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
							textY =
								(float) (centerY - distance * sink);
						}
						else {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
							textY =
								(float) (centerY - distance * sink - labelHeight);
						}
					}
					else {
						if (k - 90 < 2
							|| 270 - k + 360 < 2) {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
						}
						else {
							textX =
								(float) (centerX - distance * cosk - labelWidth);
						}
						if (sink > 0) {
							textY =
								(float) (centerY - distance * sink);
						}
						else if (sink == 0) {
							textY =
								(float) (centerY - distance * sink - labelHeight / 2);
						}
						else {
							textY =
								(float) (centerY - distance * sink);
						}
					}
					break;
				case 3 : // should be set while the tickmarkstyle is cross
					distance = (float) outerRadius + labelAxisGap;

					labelWidth = (float) labels[i].getBounds().getWidth();
					labelHeight = (float) labels[i].getBounds().getHeight();

					if (cosk > 0) {
						if (90 - k < 2
							|| k - 270 + 360 < 2) {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
						}
						else {
							textX =
								(float) (centerX - distance * cosk - labelWidth);
						}
						if (sink > 0) {
							textY =
								(float) (centerY - distance * sink);
						}
						else if (sink == 0) {
							textY =
								(float) (centerY - distance * sink - labelHeight / 2);
						}
						else {
							textY =
								(float) (centerY - distance * sink);
						}
					}
					else if (cosk == 0) {
						if (cosk > 0) {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
							textY =
								(float) (centerY - distance * sink - labelHeight);
						}
						else {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
							textY =
								(float) (centerY - distance * sink);
						}
					}
					else {
						if (k - 90 < 2
							|| 270 - k + 360 < 2) {
							textX =
								(float) (centerX - distance * cosk - labelWidth / 2);
						}
						else {
							textX =
								(float) (centerX - distance * cosk);
						}
						if (sink > 0) {
							textY =
								(float) (centerY - distance * sink);
						}
						else if (sink == 0) {
							textY =
								(float) (centerY - distance * sink - labelHeight / 2);
						}
						else {
							textY =
								(float) (centerY - distance * sink);
						}
					}
					break;
			}

		
			// Placement above used the bounds of the text as created by setLabels, before this
			// style and the shortening below; moving these calls ahead of the switch would change
			// the offsets.
			labels[i].setTextStyle(valueTextStyle);
			truncate(labels[i], labelScale, labelPrecision);
			adjust(g, labels[i]);
			labels[i].drawText(g, textX, textY);
		}

	}

	/**
	 * Draws the tick marks of TickStyle : outer, inner, cross,none.
	 * @param g the graphics context used for drawing.
	 */
	public void drawTickMark(Graphics2D g) {
		// Holds 2 * tickCount + 1 marks: entry i is one end and entry i + 2 * tickCount + 1 the
		// other end of the same mark.
		float[][] points = new float[(2 * tickCount + 1) * 2][2];

		// Half the label step, so major and minor marks alternate: tickCount 4 and sweep 180 give
		// 22.5 degrees and 9 marks, majors every 45 degrees.
		double c = ((double) sweepAngle) / ((double) 2 * tickCount);
		GeneralPath path =
			new GeneralPath();

		for (int i = 0; i < 2 * tickCount + 1; i++) {

			double cosk =
				Math.cos(
					((double) 180 - (double) i * c - (double) startAngle)
						* 3.141592653589793
						/ 180.0);
			double sink =
				Math.sin(
					((double) 180 - (double) i * c - (double) startAngle)
						* 3.141592653589793
						/ 180.0);

			switch (tickMarkStyle) {
				case 1 :
					// Even marks are major and reach tickMarkLength beyond the outer arc; odd
					// marks start on it. Both end at the inner arc.
					if (i % 2 == 0) {
						points[i][0] =
							(float) ((double) (centerX)
								- (double) (outerRadius + tickMarkLength)
									* cosk);
						points[i][1] =
							(float) ((double) (centerY)
								- (double) (outerRadius + tickMarkLength)
									* sink);
					}
					else {
						points[i][0] = (float) ((double) (centerX) - outerRadius * cosk);
						points[i][1] = (float) ((double) (centerY) - outerRadius * sink);
					}
					points[i + 2 * tickCount + 1][0] =
						(float) ((double) (centerX) - innerRadius * cosk);
					points[i + 2 * tickCount + 1][1] =
						(float) ((double) (centerY) - innerRadius * sink);

					break;

				case 2 :
					// Same as the outer style, mirrored: majors reach tickMarkLength inside the
					// inner arc and all marks end at the outer arc.
					if (i % 2 == 0) {
						points[i][0] =
							(float) ((double) (centerX)
								- (double) (innerRadius - tickMarkLength)
									* cosk);
						points[i][1] =
							(float) ((double) (centerY)
								- (double) (innerRadius - tickMarkLength)
									* sink);
					}
					else {
						points[i][0] = (float) ((double) (centerX) - innerRadius * cosk);
						points[i][1] = (float) ((double) (centerY) - innerRadius * sink);
					}
					points[i + 2 * tickCount + 1][0] =
						(float) ((double) (centerX) - outerRadius * cosk);
					points[i + 2 * tickCount + 1][1] =
						(float) ((double) (centerY) - outerRadius * sink);

					break;

				case 3 :
					// Cross style spans the ring only, with no major and minor difference.
					points[i][0] = (float) ((double) (centerX) - outerRadius * cosk);
					points[i][1] =
						(float) ((double) (centerY) - outerRadius * sink);

					points[i + 2 * tickCount + 1][0] =
						(float) ((double) (centerX) - innerRadius * cosk);
					points[i + 2 * tickCount + 1][1] =
						(float) ((double) (centerY) - innerRadius * sink);

					break;
			}
			// One path is reused and reset before each mark.
			path.reset();
			path.moveTo(points[i][0],points[i][1]);
			path.lineTo(points[i+2*tickCount + 1][0],points[i+2*tickCount + 1][1]);
			tickPen.draw(g,path);
		}

	}

	/** The constructer: dials is it's parent, get the ith column as the datasource */
	public Graph2DGuageDial(Graph2DGuageDials dials, int index) {
		// Only stores the parent and column index; all other state comes from init.
		this.dials = dials;
		this.index = index;
	}

	/** draw the dial  */
	public void paint(Graphics2D g) {

        // The band fill goes first so tick marks, outline and pointers are drawn over it; labels
        // come last.
        if(fillGuageCurve){
            fillCurve(g);
        }

		drawTickMark(g);

		drawCurve(g);

		// draw the line
		for (int i = 0;	i < row;	i++) {	
			// Rows with a null cell get no pointer.
			if (((Chart1DDataSet) dials.dataset).getValue(i,index)!= null)
				drawLine(g, i);
		}

		drawColName(g);

		if(isShowLabel)		  
		drawValueLabel(g);
	}

	/**
	 * Returns the shape of the ith node at the given (x, y) screen coordinate.  This is the shape
	 * that is used for the update area and hit detection.
	 * @param index Index of the node at the given (i, column) screen coordinate.
	 */
	public Shape getItemShape(int index) {
		return itemShapes[index];
	}

	public void locate() {

	}

	/**
	 * The setter method of labels
	 */
	public void setLabels(String[] text, ChartText[] labels) {
		// labels must have at least text.length entries.
		if (text == null)
			return;
		int len = text.length;

		for (int i = len - 1; i >= 0; i--) {
			// The order is reversed: labels[0] gets the last text, the maxValue label, because the
			// placement loop starts at angle 180 - startAngle, which is where drawLine points for
			// maxValue. With tickCount 4, labels[1] shows text[3].
			labels[len - i - 1] = new ChartText(text[i]);
		}
	}

	/**
	 *Draw the dial's outer curve accrding to the chosen curve style.
	 *@param g the graphics context used for drawing.
	 */
	public void drawCurve(Graphics2D g) {
		double startX_line1 = 0,
			startY_line1 = 0,
			endX_line1 = 0,
			endY_line1 = 0,
			startX_line2 = 0,
			startY_line2 = 0,
			endX_line2 = 0,
			endY_line2 = 0;
		switch (curveStyle) {
			case 0 :
				// Outline style: outer and inner arcs plus two radial lines closing the band at
				// startAngle and stopAngle.
				Arc2D.Double arc1 =
					new Arc2D.Double(
						outerX,
						outerY,
						outerRadius * 2,
						outerRadius * 2,
						startAngle,
						sweepAngle,
						Arc2D.OPEN);

				Arc2D.Double arc2 =
					new Arc2D.Double(
						innerX,
						innerY,
						innerRadius * 2,
						innerRadius * 2,
						startAngle,
						sweepAngle,
						Arc2D.OPEN);

				GeneralPath path1 = new GeneralPath();
				GeneralPath path2 = new GeneralPath();

				// the two radial lines closing both ends of the band
				startX_line1 =
					((float) centerX
						+ (float) (outerRadius
							* Math.cos(3.141592653589793 * startAngle / 180)));
				// These use +cos and -sin of the angle, matching Arc2D's counterclockwise degrees
				// with y growing down.
				startY_line1 =
					((float) centerY
						- (float) (outerRadius
							* Math.sin(3.141592653589793 * startAngle / 180)));
				startX_line2 =
					((float) centerX
						+ (float) (innerRadius
							* Math.cos(3.141592653589793 * startAngle / 180)));
				startY_line2 =
					((float) centerY
						- (float) (innerRadius
							* Math.sin(3.141592653589793 * startAngle / 180)));

				endX_line1 =
					((float) centerX
						+ (float) (outerRadius
							* Math.cos(3.141592653589793 * stopAngle / 180)));
				endY_line1 =
					((float) centerY
						- (float) (outerRadius
							* Math.sin(3.141592653589793 * stopAngle / 180)));
				endX_line2 =
					((float) centerX
						+ (float) (innerRadius
							* Math.cos(3.141592653589793 * stopAngle / 180)));
				endY_line2 =
					((float) centerY
						- (float) (innerRadius
							* Math.sin(3.141592653589793 * stopAngle / 180)));
				// A null pen throws on the first draw, so none of the outline is drawn and paint
				// goes on.
				try {
				
					GeneralPath  arcshape2 = new GeneralPath(arc2); //inner
					GeneralPath  arcshape1 = new GeneralPath(arc1); //outer
					path1.moveTo(startX_line1,startY_line1);
					path1.lineTo(startX_line2,startY_line2);
					path2.moveTo(endX_line1,endY_line1);
					path2.lineTo(endX_line2,endY_line2);
					curvePen.draw(g,arcshape2); // inner.
					curvePen.draw(g,arcshape1); // outer
					curvePen.draw(g,path1); // line1
					curvePen.draw(g,path2); //line 2
				}
				catch (NullPointerException e) { // nothing drawn
				}
				break;

			case 1 :
				// One arc at mid-band radius innerRadius + outerInnerGap / 2; the box corner is
				// the integer mean of the two corners, so an odd gap shifts it half a pixel.
				Arc2D.Double arc =
					new Arc2D.Double(
						(outerX + innerX) / 2,
						(outerY + innerY) / 2,
						((double) innerRadius + outerInnerGap / 2.0) * 2.0,
						((double) innerRadius + outerInnerGap / 2.0) * 2.0,
						startAngle,
						sweepAngle,
						Arc2D.OPEN);
			
				GeneralPath  arcshape =  new GeneralPath(arc);
				curvePen.draw(g,arcshape);
				break;
		}
	}

	/**
	 * Draws column name.
	 *@param g the graphics context used for drawing.
	 */
	public void drawColName(Graphics2D g) {
		// adjust reads the labelWidth field, so it is set to the column-name width before
		// shortening.
		labelWidth = dials.getLabelXWidth();

		adjust(g, colNameText);
		// Rotation is forced to 0 on the name's text style object.
		colNameText.getTextStyle().setRotation(0);

		float x, y;
		float realColW =
			(float) colNameText.getBounds().getWidth();
		float realColH =
			(float) colNameText.getBounds().getHeight();

		// A dial spanning exactly 0 to 180 degrees has its arc above the centre, so the name goes
		// below it; any other span places it at the centre.
		if (startAngle == 0 && stopAngle == 180) {
			x = (float) centerX - realColW / 2;
			y = (float) centerY + realColH * 3 / 2;
		}
		else {
			x = (float) centerX - realColW / 2;
			y = (float) centerY - realColH / 2;
		}
		colNameText.drawText(g, x, y);
	}
}
