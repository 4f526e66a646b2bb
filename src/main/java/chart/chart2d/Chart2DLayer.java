package chart.chart2d;

import chart.ChartWall;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A Layer in the 2D Chart Plot Area.
 */
public class Chart2DLayer {

	// Axis position type X

	/**
	 * Constant is valid at the attribute in the type X.
	 * It defines that X axis is located on zero point in Y axis.
	 */
	public static final int AXIS_X_POSITION_YORIGIN = 0;



	/**
	 * Constant is valid at the attribute in the type X.
	 * It defines that X axis is located on the minimum value point in Y axis.
	 */
	public static final int AXIS_X_POSITION_YMIN = 1;



	/**
	 * Constant is valid at the attribute in the type X.
	 * It defines that X axis is located on the maximum value point in Y
	 * axis.
	 */
	public static final int AXIS_X_POSITION_YMAX = 2;

	// Axis position type Y

	/**
	 * Constant is valid at the attribute in the type Y.
	 * It defines that Y axis is located on origin point in X axis.
	 */
	public static final int AXIS_Y_POSITION_XORIGIN = 0;



	/**
	 * Constant is valid at the attribute in the type Y.
	 * It defines that Y axis is located on the minimum value point in X axis.
	 */
	public static final int AXIS_Y_POSITION_XMIN = 1;



	/**
	 * Constant is valid at the attribute in the type Y.
	 * It defines that Y axis is located on the maximum value point in X axis.
	 */
	public static final int AXIS_Y_POSITION_XMAX = 2;

	/**
	 * Coordinate of X axis.
	 */
	private ChartAxis axisX;

	/**
	 * Coordinate of Y axis.
	 */
	private ChartAxis axisY;

	/**
	 * a rectangle in which the graph is drawn a rectangle at logical coordinate
	 */
	private Rectangle2D.Float plotBounds;

	/**
	 * a rectangle in which the graph is drawn a rectangle at device coordinate
	 */
	private Rectangle2D.Float viewBounds;

	/**
	 * the zooming rate for X axis
	 */
	private float xZoom;

	/**
	 * the zooming rate for Y axis
	 */
	private float yZoom;

	/**
	 * matrix to set the origin position and the axis direction
	 */
	private Chart2DMatrix m1;

	/**
	 * the matrix to make zooming and enlargement
	 */
	private Chart2DMatrix m2;

	/**
	 * the zero point in X axis
	 */
	private float zeroX;

	/**
	 * the zero point in Y axis
	 */
	private float zeroY;

	/**
	 * the position of X axis on Y axis which is orthogonal
	 */
	private int axisXPosition;

	/**
	 * the position of Y axis on X axis which is orthogonal
	 */
	private int axisYPosition;

	/**
	 * the start and end coordinate value points of X axis
	 */
	private float[][] axisXLine;

	/**
	 * the start and end coordinate value points of Y axis
	 */
	private float[][] axisYLine;

	/**
	 * the points given with the coordinate value of the tick in X axis
	 */
	private float[][] xTickPos;

	/**
	 * the points given with the coordinate value of the tick in Y axis
	 */
	private float[][] yTickPos;

	/**
	 * the points given with the coordinate value of the labels in X axis
	 */
	private float[][] xLabelPos;

	/**
	 * the points of the tick in Xaxis
	 */
	private float[][] xTickMarks;

	/**
	 * the points of the label in X axis
	 */
	private float[][] xLabelPoints;

	/**
	 * the points of the tick and the axis in Y axis
	 */
	private float[][] yTickPoints;

	/**
	 * the points of the tick in Xaxis in 3D
	 */
	private float[][] xTickMarksDepth;

	/**
	 * the points of the label in X axis in 3D
	 */
	private float[][] xLabelPointsDepth;

	/**
	 * the points of the tick and the axis in Y axis in 3D
	 */
	private float[][] yTickPointsDepth;

	/**
	 * the points of the axis line in X axis in 3D
	 */
	private float[][] axisXPointsDepth;

	/**
	 * the points of the axis line in Y axis in 3D
	 */
	private float[][] axisYPointsDepth;

	/**
	 * the points of the axis line in X axis
	 */
	private float[][] axisXPoints;

	/**
	 * the points of the axis line in Y axis
	 */
	private float[][] axisYPoints;

	/**
	 * whether the Y axis is displayed
	 */
	private boolean showAxisY;

	/**
	 * whether X axis is displayed
	 */
	private boolean showAxisX;

	/**
	 * the points of back wall in XY
	 */
	private float[][] wallLine;

	/**
	 * the points of back wall in device
	 */
	private float[][] wp;

	/**
	 * whether back wall is displayed
	 */
	private boolean showWall;

	/**
	 * the points of back wall in device
	 */
	private Point2D.Float[] wallVertices;

	/**
	 * the back wall
	 */
	private ChartWall wall;

	/**
	 * the pattern of back wall
	 */
	private ChartFillPattern wallPattern;

	/**
	 * the pattern of boundary fill
	 */
	private ChartFillPattern boundFillPattern;

	/**
	 * whether boundary fill is enable
	 */
	private boolean boundFill;

	/**
	 * the pen of grid in Y axis
	 */
	private ChartPenStyle gridPenY;

	/**
	 * the pen of grid in X axis
	 */
	private ChartPenStyle gridPenX;

	/**
	 * whether grid line in X axis is displayed
	 */
	private boolean showGridX;

	/**
	 * whether grid line in Y axis is displayed
	 */
	private boolean showGridY;

	/**
	 * whether Threshold line is displayed
	 */
	private boolean showThreshold;

	/**
	 * whether Threshold2 line is displayed
	 */
	private boolean showThreshold2;

	/**
	 * whether Threshold area is fill
	 */
	private boolean isFillThreshold;

	/**
	 * whether Threshold2 area is fill
	 */
	private boolean isFillThreshold2;

	/**
	 * the points in XY of Threshold line
	 */
	private float[][] threshold1Line;

	/**
	 * the points in device of Threshold line
	 */
	private float[][] threshold1Points;

	/**
	 * the points in XY of Threshold2 line
	 */
	private float[][] threshold2Line;

	/**
	 * the points in device of Threshold2 line
	 */
	private float[][] threshold2Points;

	/**
	 * the placement in Y axis of Threshold line
	 */
	private float thresholdValue1;

	/**
	 * the placement in Y axis of Threshold2 line
	 */
	private float thresholdValue2;

	/**
	 * the Color of Threshold line
	 */
	private Color thresholdLineColor;

	/**
	 * the Color of Threshold2 line
	 */
	private Color thresholdLineColor2;

	/**
	 * the style of Threshold line
	 */
	private int thresholdLineStyle;

	/**
	 * the maximum value in Y axis
	 */
	private float maxY;

	/**
	 * the minimum value in Y axis
	 */
	private float minY;

	/**
	 * the maximum value in X axis
	 */
	private float maxX;

	/**
	 * the minimum value in X axis
	 */
	private float minX;

	/**
	 * the points in XY of the radar grid rings
	 */
	private float[][] radarGridLines;

	/**
	 * the points in device of the radar grid rings
	 */
	private float[][] radarGridPoints;

	/**
	 * whether The 3D effect is given
	 */
	private boolean isDepth;

	/**
	 * the depth of depth
	 */
	private int depth;

	/**
	 * the pen of wall
	 */
	private ChartPenStyle wallBorder;

	/**
	 * the chart's paper
	 */
	private Chart2DPaper paper;

	/**
	 * whether the layer is transformed to a bench orientation
	 */
	private boolean isBench;

	/**
	 * Current column
	 */
	public int col;

	/**
	 * Current row
	 */
	public int row;

	/**
	 * If current type is radar chart
	 */
	private boolean isRadar;

	/**
	 * Number of grid ring
	 */
	private int numOfTick;

	/**
	 * the points in XY of radar labels
	 */
	private float[][] radarLabelLines;

	/**
	 * the points of radar label
	 */
	private float[][] radarLabelPoints;

	/**
	 * Sets the style of Threshold line.
	 * @param  style the style of Threshold line
	 */
	public void setThresholdLineStyle(int style) {
		thresholdLineStyle = style;
	}

	/**
	 * Transforms the bounding box and the view to
	 * chart aligned position and size.
	 */
	public void transformBench2() {
		float vcx;
		float vcy;
		float x0;
		float y0;
		float xZoom;
		float yZoom;
		float x1;
		float y1;
		float xScale;
		float yScale;
		float tx;
		float ty;
		vcx = plotBounds.width / 2;
		vcy = plotBounds.height / 2;
		// Sides are crossed as in transformBench0.
		x0 = viewBounds.height / plotBounds.width;
		y0 = viewBounds.width / plotBounds.height;
		xZoom = x0 * this.yZoom;
		yZoom = y0 * this.xZoom;
		x1 = viewBounds.x + viewBounds.width / 2;
		y1 = viewBounds.y + viewBounds.height / 2;
		xScale = xZoom;
		yScale = yZoom;
		prepare();
		m1.unit();
		m2.unit();
		m2.shift(-vcx, -vcy);
		m2.scale(xZoom, yZoom);
		m1.bench2();
		m2.mul(m1);
		m1.xmirror();
		m2.mul(m1);
		m2.shift(x1, y1);
		tx = -zeroY * yScale;
		ty = zeroX * xScale;
		m2.shift(tx, ty);
		isBench = true;
	}

	/**
	 * Paints the Threshold line to Graphics2D.
	 * @param  g2 Java drawing canvas to paint the threshold line
	 */
	public void paintThresholdLine(Graphics2D g2) {
		GeneralPath gp = new GeneralPath();
		// The points come from locate, which builds them only for non-radar layers with a
		// threshold shown, so this must run after locate. Style 1 treats each band separately: the
		// first band's line is its edge 0–1 (its value) and the second band's line is its edge 2–3
		// (its value). Style 2 fills one band from the first value to the second under the first
		// band's flags and colour, and showThreshold2 and isFillThreshold2 do not apply. Any other
		// style draws nothing.
		switch (thresholdLineStyle) {
			case 1:
				if (showThreshold) {
					gp.reset();
					gp.moveTo(threshold1Points[0][0],
						threshold1Points[0][1]);
					gp.lineTo(threshold1Points[1][0],
						threshold1Points[1][1]);
					gp.lineTo(threshold1Points[2][0],
						threshold1Points[2][1]);
					gp.lineTo(threshold1Points[3][0],
						threshold1Points[3][1]);
					gp.lineTo(threshold1Points[0][0],
						threshold1Points[0][1]);
					gp.closePath();
					// The fill uses the line colour passed through ChartColorPattern.transparent
					// with 0.7f. The edge line is then drawn in the plain colour.
					g2.setColor(ChartColorPattern.transparent(
						thresholdLineColor, 0.7f));
					if (isFillThreshold) {
						g2.fill(gp);
					}
					g2.setColor(thresholdLineColor);
					g2.drawLine((int) threshold1Points[0][0],
						(int) threshold1Points[0][1],
						(int) threshold1Points[1][0],
						(int) threshold1Points[1][1]);
				}
				if (showThreshold2) {
					gp.reset();
					gp.moveTo(threshold2Points[0][0],
						threshold2Points[0][1]);
					gp.lineTo(threshold2Points[1][0],
						threshold2Points[1][1]);
					gp.lineTo(threshold2Points[2][0],
						threshold2Points[2][1]);
					gp.lineTo(threshold2Points[3][0],
						threshold2Points[3][1]);
					gp.lineTo(threshold2Points[0][0],
						threshold2Points[0][1]);
					gp.closePath();
					g2.setColor(ChartColorPattern.transparent(
						thresholdLineColor2, 0.7f));
					if (isFillThreshold2) {
						g2.fill(gp);
					}
					g2.setColor(thresholdLineColor2);
					g2.drawLine((int) threshold2Points[2][0],
						(int) threshold2Points[2][1],
						(int) threshold2Points[3][0],
						(int) threshold2Points[3][1]);
				}
				break;
			case 2:
				if (showThreshold) {
					gp.reset();
					gp.moveTo(threshold1Points[0][0],
						threshold1Points[0][1]);
					gp.lineTo(threshold1Points[1][0],
						threshold1Points[1][1]);
					gp.lineTo(threshold2Points[2][0],
						threshold2Points[2][1]);
					gp.lineTo(threshold2Points[3][0],
						threshold2Points[3][1]);
					gp.lineTo(threshold1Points[0][0],
						threshold1Points[0][1]);
					gp.closePath();
					g2.setColor(ChartColorPattern.transparent(
						thresholdLineColor, 0.7f));
					if (isFillThreshold) {
						g2.fill(gp);
					}
					g2.setColor(thresholdLineColor);
					g2.drawLine((int) threshold1Points[0][0],
						(int) threshold1Points[0][1],
						(int) threshold1Points[1][0],
						(int) threshold1Points[1][1]);
					g2.drawLine((int) threshold2Points[2][0],
						(int) threshold2Points[2][1],
						(int) threshold2Points[3][0],
						(int) threshold2Points[3][1]);
				}
				break;
			default:
		}
	}

	/**
	 * Retrieves the placement in Y axis of Threshold2 line.
	 * @return the placement in Y axis of Threshold2 line
	 */
	public float getThresholdValue2() {
		return thresholdValue2;
	}

	/**
	 * Sets the placement in Y axis of Threshold2 line.
	 * @param  value the placement in Y axis of Threshold2 line
	 */
	public void setThresholdValue2(float value) {
		thresholdValue2 = value;
	}

	/**
	 * Retrieves Coordinate of Y axis.
	 * @return Coordinate of Y axis
	 */
	public ChartAxis getAxisY() {
		return axisY;
	}

	/**
	 * Sets Coordinate of Y axis.
	 * @param  axis Coordinate of Y axis
	 */
	public void setAxisY(ChartAxis axis) {
		axisY = axis;
	}

	private void setAxisY(float yUnit, float y0) {
		if (isRadar) {
			axisY.setRadarArrowStyle(paper.getRadarArrowStyle());
		}
		ChartNumericAxis lineY = (ChartNumericAxis) axisY;
		yTickPos = new float[lineY.getLabels().length][2];
		float space;
		float x0;
		space = (float) lineY.getTickPace() * yUnit;
		x0 = (float) lineY.getLabelStartValue() * yUnit;
		int numOfTick1 = lineY.getNumOfTick();
		// Kept for locate and paintGrid, which size and walk the radar rings by it.
		this.numOfTick = numOfTick1;
		if (isRadar) {
			// Radar ticks start at half the paper height, the ring centre, instead of at the label
			// start value.
			x0 = (paper.getBounds().height / 2);
		}
		// yTickPos was sized by the label count but is filled numOfTick + 1 times, so the numeric
		// axis must report at least numOfTick + 1 labels. Element 0 of each row is the fixed axis
		// position y0 and element 1 is the running value. E.g. tick pace 10, start value 0 and
		// yUnit 2 give 0, 20, 40, ...
		for (int i = 0; i <= numOfTick1; i++) {
			yTickPos[i][0] = y0;
			yTickPos[i][1] = x0;
			x0 += space;
		}
	}

	/**
	 * Retrieves the pen of grid in Y axis.
	 * @return the pen of grid in Y axis
	 */
	public ChartPenStyle getGridPenY() {
		return gridPenY;
	}

	/**
	 * Paints the back wall and its borders to Graphics2D.
	 * @param  g2 Java drawing canvas to paint the wall
	 */
	public void paintWall(Graphics2D g2) {
		GeneralPath gp = new GeneralPath();
		if (showWall) {
			if (wp != null && wallPattern != null) {
				wall.setPattern(wallPattern);
				wall.setPen(wallBorder);
				wall.draw(g2);
				// Two depth faces hang off wall edges 0–3 and 0–1, each offset by (-depth,
				// +depth).
				if (isDepth) {
					gp.reset();
					gp.moveTo(wp[0][0], wp[0][1]);
					gp.lineTo(wp[0][0] - depth, wp[0][1]
						+ depth);
					gp.lineTo(wp[3][0] - depth, wp[3][1]
						+ depth);
					gp.lineTo(wp[3][0], wp[3][1]);
					gp.closePath();
					wallPattern.fill(g2, gp);
					wallBorder.draw(g2, gp);
					gp.reset();
					gp.moveTo(wp[0][0], wp[0][1]);
					gp.lineTo(wp[0][0] - depth, wp[0][1]
						+ depth);
					gp.lineTo(wp[1][0] - depth, wp[1][1]
						+ depth);
					gp.lineTo(wp[1][0], wp[1][1]);
					gp.closePath();
					wallPattern.fill(g2, gp);
					wallBorder.draw(g2, gp);
				}
			}
			if (boundFill && boundFillPattern != null) {
				// Each band runs from one Y tick to the midpoint before the next, so only the
				// first half of every interval is filled. Vertices go in the order 0, 1, 3, 2 so
				// the quad's edges do not cross. With a single Y tick the point set is empty.
				float[][] gridPoint = new float[4][2];
				Point2D.Float[][] gridPointSet = new Point2D.Float[yTickPoints.length
					- 1][4];
				for (int i = 0; i < yTickPoints.length - 1;
					i++) {
					// Normal layouts give horizontal bands between wall corners 0 and 1, while
					// bench layouts give vertical bands between the Y of corner 0 and the Y of
					// corner 2.
					if (!isBench) {
						gridPoint[0][0] = wp[0][0];
						gridPoint[0][1] = yTickPoints[i][1];
						gridPoint[1][0] = wp[1][0];
						gridPoint[1][1] = yTickPoints[i][1];
						gridPoint[2][0] = wp[0][0];
						gridPoint[2][1] = (yTickPoints[i][1]
							+ yTickPoints[i + 1][1]) / 2;
						gridPoint[3][0] = wp[1][0];
						gridPoint[3][1] = (yTickPoints[i][1]
							+ yTickPoints[i + 1][1]) / 2;
					} else {
						gridPoint[0][0] = yTickPoints[i][0];
						gridPoint[0][1] = wp[0][1];
						gridPoint[1][0] = yTickPoints[i][0];
						gridPoint[1][1] = wp[2][1];
						gridPoint[2][0] = (yTickPoints[i][0]
							+ yTickPoints[i + 1][0]) / 2;
						gridPoint[2][1] = wp[0][1];
						gridPoint[3][0] = (yTickPoints[i][0]
							+ yTickPoints[i + 1][0]) / 2;
						gridPoint[3][1] = wp[2][1];
					}
					gridPointSet[i][0] = new Point2D.Float(
						gridPoint[0][0],
						gridPoint[0][1]);
					gridPointSet[i][1] = new Point2D.Float(
						gridPoint[1][0],
						gridPoint[1][1]);
					gridPointSet[i][2] = new Point2D.Float(gridPoint[3][0],
						gridPoint[3][1]);
					gridPointSet[i][3] = new Point2D.Float(
						gridPoint[2][0], gridPoint[2][1]);
				}
				wall.setPattern(boundFillPattern);
				wall.setPen(wallBorder);
				wall.setBoundFillPoint(gridPointSet);
				wall.boundFill(g2);
				if (isDepth) {
					// The same half bands are repeated on the depth face offset by (-depth,
					// +depth). Rows 0 and 1 of gridPointDepth share arrays with gridPoint, but
					// their values are copied into new points before the next pass overwrites
					// them.
					float[][] gridPointDepth = new float[4][2];
					for (int i = 0; i < yTickPoints.length - 1; i++) {
						gridPoint[0][0] = yTickPoints[i][0];
						gridPoint[0][1] = yTickPoints[i][1];
						gridPoint[1][0] = yTickPoints[i][0]
							- depth;
						gridPoint[1][1] = yTickPoints[i][1]
							+ depth;
						gridPoint[2][0] = yTickPoints[i
							+ 1][0];
						gridPoint[2][1] = yTickPoints[i
							+ 1][1];
						gridPoint[3][0] = yTickPoints[i
							+ 1][0] - depth;
						gridPoint[3][1] = yTickPoints[i
							+ 1][1] + depth;
						gridPointDepth[0] = gridPoint[0];
						gridPointDepth[1] = gridPoint[1];
						gridPointDepth[2][0] = (gridPoint[0][0]
							+ gridPoint[2][0]) / 2;
						gridPointDepth[2][1] = (gridPoint[0][1]
							+ gridPoint[2][1]) / 2;
						gridPointDepth[3][0] = (gridPoint[1][0]
							+ gridPoint[3][0]) / 2;
						gridPointDepth[3][1] = (gridPoint[1][1]
							+ gridPoint[3][1]) / 2;
						gridPointSet[i][0] = new Point2D.Float(
							gridPointDepth[0][0],
							gridPointDepth[0][1]);
						gridPointSet[i][1] = new Point2D.Float(
							gridPointDepth[1][0],
							gridPointDepth[1][1]);
						gridPointSet[i][2] = new Point2D.Float(
							gridPointDepth[3][0],
							gridPointDepth[3][1]);
						gridPointSet[i][3] = new Point2D.Float(
							gridPointDepth[2][0],
							gridPointDepth[2][1]);
					}
					wall.setPattern(boundFillPattern);
					wall.setPen(wallBorder);
					wall.setBoundFillPoint(gridPointSet);
					wall.boundFill(g2);
					// Redraws the border of the depth face along edge 0–3 over the bands just
					// filled.
					gp.reset();
					gp.moveTo(wp[0][0], wp[0][1]);
					gp.lineTo(wp[0][0] - depth, wp[0][1]
						+ depth);
					gp.lineTo(wp[3][0] - depth, wp[3][1]
						+ depth);
					gp.lineTo(wp[3][0], wp[3][1]);
					gp.closePath();
					wallBorder.draw(g2, gp);
				}
			}
			wall.drawSides(g2);
		} else if ((!showWall) && (wp != null)) {
			gp.reset();
			gp.moveTo(wp[0][0], wp[0][1]);
			gp.lineTo(wp[0][0] - depth, wp[0][1] + depth);
			gp.lineTo(wp[1][0] - depth, wp[1][1] + depth);
			gp.lineTo(wp[1][0], wp[1][1]);
			gp.closePath();
			gridPenY.draw(g2, gp);
		}
	}

	/**
	 * Sets the pen style of grid in Y axis.
	 * @param  pen the pen style of grid in Y axis
	 */
	public void setGridPenY(ChartPenStyle pen) {
		gridPenY = pen;
	}

	/**
	 * Returns a boolean value whether grid line in Y axis is displayed.
	 * @return a boolean value whether grid line in Y axis is displayed
	 */
	public boolean isShowGridY() {
		return showGridY;
	}

	/**
	 * Retrieves Coordinate of X axis.
	 * @return Coordinate of X axis
	 */
	public ChartAxis getAxisX() {
		return axisX;
	}

	/**
	 * Sets Coordinate of X axis.
	 * @param  axis Coordinate of X axis
	 */
	public void setAxisX(ChartAxis axis) {
		axisX = axis;
	}

	private void setAxisX(float xUnit, float y0) {
		if (axisX instanceof ChartNumericAxis) {
			ChartNumericAxis lineX = (ChartNumericAxis) axisX;
			xTickPos = new float[lineX.getLabels().length][2];
			float space;
			float x0;
			space = (float) lineX.getTickPace() * xUnit;
			x0 = (float) lineX.getLabelStartValue() * xUnit;
			int numOfTick1 = lineX.getNumOfTick();
			for (int i = 0; i <= numOfTick1; i++) {
				xTickPos[i][0] = x0;
				xTickPos[i][1] = y0;
				x0 += space;
			}
			// Numeric axes label every tick, so labels share the tick array.
			xLabelPos = xTickPos;
		} else {
			float x0;
			ChartCategoryAxis ca = (ChartCategoryAxis) axisX;
			String[] categories = ca.getLabels();
			// With no labels, or on a radar chart, the tick and label arrays are left as they
			// were.
			if (categories != null && !isRadar) {
				// Line-unit categories put one tick on each category, starting at 0.
				if (ca.isLineUnit()) {
					xTickPos = new float[categories.length][2];
					x0 = 0;
					for (int i = 0; i < categories.length; i++) {
						xTickPos[i][0] = x0;
						xTickPos[i][1] = y0;
						x0 += xUnit;
					}
					xLabelPos = xTickPos;
				} else {
					// Otherwise the ticks mark category boundaries (categories + 1) and the labels
					// sit midway. E.g. 3 categories and xUnit 50 give ticks 0, 50, 100, 150 and
					// labels 25, 75, 125.
					x0 = 0;
					xTickPos = new float[categories.length
						+ 1][2];
					for (int i = 0; i <= categories.length; i++) {
						xTickPos[i][0] = x0;
						xTickPos[i][1] = y0;
						x0 += xUnit;
					}
					x0 = xUnit / 2;
					xLabelPos = new float[categories.length][2];
					for (int i = 0; i < categories.length; i++) {
						xLabelPos[i][0] = x0;
						xLabelPos[i][1] = y0;
						x0 += xUnit;
					}
				}
			}
		}
	}

	/**
	 * Sets whether back wall is displayed.
	 * If it is true, it is displayed.
	 * @param  flag a boolean value whether back wall is displayed
	 */
	public void setShowWall(boolean flag) {
		showWall = flag;
	}

	/**
	 * Retrieves the Color of Threshold2 line.
	 * @return the Color of Threshold2 line
	 */
	public Color getThresholdLineColor2() {
		return thresholdLineColor2;
	}

	/**
	 * Sets the Color of Threshold2 line.
	 * @param  color the Color of Threshold2 line
	 */
	public void setThresholdLineColor2(Color color) {
		thresholdLineColor2 = color;
	}

	/**
	 * Clamps the value to the range of X axis.
	 * @param  value this from value
	 * @return the value limited to the minimum and maximum of X axis
	 */
	public float availableValueX(float value) {
		// Same clamp on the X range. minX and maxX are assigned only when init sees a numeric X
		// axis.
		float clamped = value < maxX ? value : maxX;
		return clamped > minX ? clamped : minX;
	}

	/**
	 * Retrieves the pen of grid in X axis.
	 * @return the pen of grid in X axis
	 */
	public ChartPenStyle getGridPenX() {
		return gridPenX;
	}

	/**
	 * Sets the pen of grid in X axis.
	 * @param  pen the pen of grid in X axis
	 */
	public void setGridPenX(ChartPenStyle pen) {
		gridPenX = pen;
	}

	/**
	 * Set current row and column.
	 * @param  c Column
	 * @param  r Row
	 */
	public void setColAndRow(int c, int r) {
		// For radar layers, col is also the spoke count in locate, paintGrid and paintAxis.
		col = c;
		row = r;
	}

	/**
	 * Retrieves a boolean value whether grid line in X axis is displayed.
	 * @return a boolean value whether grid line in X axis is displayed
	 */
	public boolean isShowGridX() {
		return showGridX;
	}

	/**
	 * Get the length of X axis.
	 * @return the length of X axis
	 */
	public float getXLength() {
		return plotBounds.width;
	}

	/**
	 * Retrieves a boolean value whether Threshold2 area is fill
	 * @return a boolean value whether Threshold2 area is fill
	 */
	public boolean isFillThreshold2() {
		return isFillThreshold2;
	}

	/**
	 * Returns a boolean value whether Threshold2 line is displayed.
	 * @return a boolean value whether Threshold2 line is displayed
	 */
	public boolean isShowThreshold2() {
		return showThreshold2;
	}

	/**
	 * Sets a boolean value whether Threshold area is fill
	 * @param  flag a boolean value whether Threshold area is fill
	 */
	public void setFillThreshold(boolean flag) {
		isFillThreshold = flag;
	}

	/**
	 * Sets a boolean value whether Threshold line is displayed.
	 * @param  flag a boolean value whether Threshold line is displayed
	 */
	public void setShowThreshold(boolean flag) {
		showThreshold = flag;
	}

	/**
	 * Returns a boolean value whether back wall is displayed.
	 * If it is true, it is displayed.
	 * @return a boolean value whether back wall is displayed
	 */
	public boolean isShowWall() {
		return showWall;
	}

	/**
	 * Set default axis.
	 */
	public void init() {
		// chart type 5 is the radar chart
		isRadar = (ChartTypeInfo.getPrimType(((ChartDataSet) paper.dataSets.get(0))
			.getChartDataSetInfo().getChartType()) == 5);
		// This needs the paper, its first data set and a numeric Y axis, because the Y axis is
		// cast without a check. minX and maxX are set only for a numeric X axis.
		minY = (float) ((ChartNumericAxis) axisY).getMin();
		maxY = (float) ((ChartNumericAxis) axisY).getMax();
		if ((axisX instanceof ChartNumericAxis)) {
			minX = (float) ((ChartNumericAxis) axisX).getMin();
			maxX = (float) ((ChartNumericAxis) axisX).getMax();
		}
		// Radar layers load only the Y axis flag; the wall border and patterns are not read from
		// the paper.
		if (isRadar) {
			showAxisY = axisY.getProperties().showAxis();
		} else if (axisX != null && axisY != null) {
			showAxisY = axisY.getProperties().showAxis();
			showAxisX = axisX.getProperties().showAxis();
			wallBorder = paper.getProperties().getWall()
				.getBorder();
			boundFill = paper.getProperties().getWall()
				.isBoundFill();
			wallPattern = paper.getProperties().getWall()
				.getPattern1();
			boundFillPattern = paper.getProperties().getWall()
				.getPattern2();
		} else {
			// Without both axes, every display flag is cleared.
			showAxisY = false;
			showAxisX = false;
			showWall = false;
			showThreshold = false;
			showThreshold2 = false;
			showGridX = false;
			showGridY = false;
		}
	}

	/**
	 * Retrieves 1 unit of X axis.
	 */
	float getUnitWidth() {
		// Without an X axis, the whole plot width counts as one unit.
		return axisX == null
			? plotBounds.width
			: axisX.getUnit(plotBounds.width);
	}

	/**
	 * Retrieves the Color of Threshold line.
	 * @return the Color of Threshold line
	 */
	public Color getThresholdLineColor() {
		return thresholdLineColor;
	}

	/**
	 * Sets the Color of Threshold line.
	 * @param  color the Color of Threshold line
	 */
	public void setThresholdLineColor(Color color) {
		thresholdLineColor = color;
	}

	/**
	 * Set position of X axis
	 * @param  ax position
	 */
	void setAxisXPosition(int ax) {
		axisXPosition = ax;
	}

	/**
	 * Paints the axis to Graphics2D.
	 * @param  g2 Java drawing canvas to paint the axis
	 */
	public void paintAxis(Graphics2D g2) {
		if (isRadar) {
			if (axisX != null && paper.isShowRadarColumnName()) {
				axisX.setLabelPoint(radarLabelPoints);
				axisX.paints(g2);
			}
		} else if (axisX != null && showAxisX) {
			// Depth layouts draw the axes on the points shifted by depth in locate.
			if (isDepth) {
				axisX.setAxisPoint(axisXPointsDepth);
				axisX.setTickMarkPoint(xTickMarksDepth);
				axisX.setLabelPoint(xLabelPointsDepth);
			} else {
				axisX.setAxisPoint(axisXPoints);
				axisX.setTickMarkPoint(xTickMarks);
				axisX.setLabelPoint(xLabelPoints);
			}
			axisX.paints(g2);
		}
		if ((axisY != null) && (showAxisY)) {
			if (isRadar) {
				float[][] ap = new float[2][2];
				ap[0][0] = axisYPoints[0][0];
				ap[0][1] = axisYPoints[0][1];
				axisY.setLabelPoint(yTickPoints);
				// One spoke is drawn per column from the centre point axisYPoints[0]. Tick labels
				// are shown only on the first spoke, so ring values appear once.
				for (int i = 0; i < col; i++) {
					ap[1][0] = axisYPoints[i + 1][0];
					ap[1][1] = axisYPoints[i + 1][1];
					axisY.setAxisPoint(ap);
					if (i == 0) {
						axisY.setShowRadarLabel(true);
					} else {
						axisY.setShowRadarLabel(false);
					}
					axisY.paints(g2);
				}
				// Returning here skips the shared paints call below, which would draw the last
				// spoke again.
				return;
			} else if (isDepth) {
				axisY.setAxisPoint(axisYPointsDepth);
				axisY.setTickMarkPoint(yTickPointsDepth);
				axisY.setLabelPoint(yTickPointsDepth);
			} else {
				axisY.setAxisPoint(axisYPoints);
				axisY.setTickMarkPoint(yTickPoints);
				axisY.setLabelPoint(yTickPoints);
			}
			axisY.paints(g2);
		}
	}

	/**
	 * Transform the bounding box and the view to
	 * chart zero position and bench0 angle.
	 */
	public void transformBench0() {
		float vcx;
		float vcy;
		float x0;
		float y0;
		float xZoom;
		float yZoom;
		float x1;
		float y1;
		float xScale;
		float yScale;
		float tx;
		float ty;
		vcx = plotBounds.width / 2;
		vcy = plotBounds.height / 2;
		// Width and height are crossed because the bench transforms turn the plot a quarter turn:
		// the plot width is fitted to the view height and scaled by the Y zoom. E.g. plot width
		// 200, view height 300 and yZoom 2 give an X scale of 3.
		x0 = viewBounds.height / plotBounds.width;
		y0 = viewBounds.width / plotBounds.height;
		xZoom = x0 * this.yZoom;
		yZoom = y0 * this.xZoom;
		x1 = viewBounds.x + viewBounds.width / 2;
		y1 = viewBounds.y + viewBounds.height / 2;
		xScale = xZoom;
		yScale = yZoom;
		// prepare must run first, because tx and ty below are built from the zero positions it
		// sets.
		prepare();
		m1.unit();
		m2.unit();
		m2.shift(-vcx, -vcy);
		m2.scale(xZoom, yZoom);
		m1.bench1();
		m2.mul(m1);
		m2.shift(x1, y1);
		tx = zeroY * yScale;
		ty = zeroX * xScale;
		// The final shift offsets by the scaled zero positions. Its signs differ between the
		// transform variants to match their rotation and mirroring.
		m2.shift(tx, ty);
		isBench = true;
	}

	/**
	 * Retrieves 1 unit of Y axis.
	 */
	float getUnitHeight() {
		return axisY == null
			? plotBounds.height
			: axisY.getUnit(plotBounds.height);
	}

	/**
	 * Get the Length of Y axis.
	 * @return the Length of Y axis
	 */
	public float getYLength() {
		return plotBounds.height;
	}

	/**
	 * Returns the depth.
	 * @return the depth
	 */
	public int getDepth() {
		return depth;
	}

	private void prepare() {
		// Radar layers reset both zero positions to 0 so the spokes are not offset.
		if (axisX != null) {
			zeroX = axisX.getZeroPosition(plotBounds.width);
		}
		if (axisY != null) {
			zeroY = axisY.getZeroPosition(plotBounds.height);
		}
		if (isRadar) {
			zeroX = 0f;
			zeroY = 0f;
		}
	}

	/**
	 * paints the grid line to Graphics2D.
	 * @param  g2 Java drawing canvas to paint the grid
	 */
	public void paintGrid(Graphics2D g2) {
		GridLine gridLine = new GridLine();
		float[][] gridPoint = new float[2][2];
		if ((axisX != null) && (showGridX) && !isRadar) {
			gridLine.setPenStyle(gridPenX);
			// Non-bench lines are vertical, from the Y of wall corner 0 to the Y of corner 2;
			// bench lines are horizontal.
			for (int i = 0; i < xTickMarks.length; i++) {
				if (isBench == false) {
					gridPoint[0][0] = xTickMarks[i][0];
					gridPoint[0][1] = wp[0][1];
					gridPoint[1][0] = xTickMarks[i][0];
					gridPoint[1][1] = wp[2][1];
				} else {
					gridPoint[0][0] = wp[0][0];
					gridPoint[0][1] = xTickMarks[i][1];
					gridPoint[1][0] = wp[2][0];
					gridPoint[1][1] = xTickMarks[i][1];
				}
				gridLine.setLocation(gridPoint);
				gridLine.draw(g2);
			}
			if (isDepth) {
				for (int i = 0; i < xTickMarksDepth.length;
					i++) {
					// Depth X grid lines run from the shifted tick back by (+depth, -depth) to the
					// tick itself.
					gridPoint[0][0] = xTickMarksDepth[i][0];
					gridPoint[0][1] = xTickMarksDepth[i][1];
					gridPoint[1][0] = xTickMarksDepth[i][0]
						+ depth;
					gridPoint[1][1] = xTickMarksDepth[i][1]
						- depth;
					gridLine.setLocation(gridPoint);
					gridLine.draw(g2);
				}
			}
		}
		if ((axisY != null) && (showGridY)) {
			gridLine.setPenStyle(gridPenY);
			if (isRadar) {
				// Radar ring points are stored ring by ring, col points per ring (index ring * col
				// + spoke). Each segment joins a point to the next spoke on the same ring. The
				// last spoke of a ring wraps back to that ring's first point, e.g. with col 5, i 4
				// joins 0 and i 9 joins 5.
				for (int i = 0; i < col * numOfTick; i++) {
					if (((i + 1) % col) == 0) {
						gridPoint[0][0] = radarGridPoints[i][0];
						gridPoint[0][1] = radarGridPoints[i][1];
						gridPoint[1][0] =
							radarGridPoints[i - col + 1][0];
						gridPoint[1][1] =
							radarGridPoints[i - col + 1][1];
					} else {
						gridPoint[0][0] = radarGridPoints[i][0];
						gridPoint[0][1] = radarGridPoints[i][1];
						gridPoint[1][0] =
							radarGridPoints[i + 1][0];
						gridPoint[1][1] =
							radarGridPoints[i + 1][1];
					}
					gridLine.setLocation(gridPoint);
					gridLine.draw(g2);
				}
				return;
			} else {
				for (int i = 0; i < yTickPoints.length; i++) {
					if (isBench == false) {
						gridPoint[0][0] = wp[0][0];
						gridPoint[0][1] = yTickPoints[i][1];
						gridPoint[1][0] = wp[1][0];
						gridPoint[1][1] = yTickPoints[i][1];
					} else {
						gridPoint[0][0] = yTickPoints[i][0];
						gridPoint[0][1] = wp[0][1];
						gridPoint[1][0] = yTickPoints[i][0];
						gridPoint[1][1] = wp[2][1];
					}
					gridLine.setLocation(gridPoint);
					gridLine.draw(g2);
				}
				if (isDepth) {
					for (int i = 0; i < yTickPoints.length;
						i++) {
						// Depth Y grid lines run from each tick out to its shifted copy.
						gridPoint[0][0] = yTickPoints[i][0];
						gridPoint[0][1] = yTickPoints[i][1];
						gridPoint[1][0] = yTickPoints[i][0]
							- depth;
						gridPoint[1][1] = yTickPoints[i][1]
							+ depth;
						gridLine.setLocation(gridPoint);
						gridLine.draw(g2);
					}
				}
			}
		}
	}

	/**
	 * Sets the depth of depth.
	 * @param  depth the depth of depth
	 */
	public void setDepth(int depth) {
		// The value is in device pixels, because locate applies it after the transform. isDepth
		// follows only on the next locate.
		this.depth = depth;
	}

	void locate() {
		// isDepth is refreshed only here, so a setDepth call takes effect on the next locate. This
		// needs the matrix from a transform call and the flags set by init.
		isDepth = (depth > 0);
		if (isRadar) {
			// The angle between neighbouring spokes is 2π / col, so col must be the number of
			// radar columns; e.g. col 4 gives π/2.
			double radian = ((2F / col) * Math.PI);
			int height = paper.getBounds().height;
			int width = paper.getBounds().width;
			axisYLine = new float[col + 1][2];
			axisYPoints = new float[col + 1][2];
			radarLabelLines = new float[col][2];
			radarLabelPoints = new float[col][2];
			// width and height are ints, so width / 2 truncates; e.g. width 301 gives a centre of
			// 150.
			axisYLine[0][0] = width / 2;
			axisYLine[0][1] = height / 2;
			int line = (height > width ? width : height);
			int radarAxisLength = axisX.getRadarAxisLength(line,
				paper.isShowRadarColumnName());
			float y0Unit = axisY.getUnit(radarAxisLength);
			for (int i = 0; i < col; i++) {
				// Spokes start at π/2. Points are in paper coordinates and go through m2 below
				// like all the others.
				axisYLine[i + 1][0] = (width / 2)
					+ radarAxisLength
					* (float) Math.cos((radian * i)
					+ Math.PI / 2);
				axisYLine[i + 1][1] = (height / 2)
					+ radarAxisLength
					* (float) Math.sin((radian * i)
					+ Math.PI / 2);
				// Label anchors sit 25 units beyond the spoke end.
				radarLabelLines[i][0] = (width / 2)
					+ (radarAxisLength + 25)
					* (float) Math.cos((radian * i)
					+ Math.PI / 2);
				radarLabelLines[i][1] = (height / 2)
					+ (radarAxisLength + 25)
					* (float) Math.sin((radian * i)
					+ Math.PI / 2);
			}
			// This must run before the arrays below, because it fills yTickPos and sets numOfTick,
			// which size yTickPoints and the ring arrays.
			setAxisY(y0Unit, axisYLine[0][0]);
			yTickPoints = new float[yTickPos.length][2];
			radarGridLines = new float[col * numOfTick][2];
			radarGridPoints = new float[col * numOfTick][2];
			for (int i = 0; i < numOfTick; i++) {
				for (int j = 0; j < col; j++) {
					// Ring i lies at (i + 1) / numOfTick of the spoke length, e.g. numOfTick 4
					// gives 0.25, 0.5, 0.75 and 1.0. No ring is placed at the centre.
					radarGridLines[i * col + j][0] =
						(width / 2)
							+ (((float) (i + 1)) / numOfTick)
							* radarAxisLength
							* (float) Math.cos((radian * j)
							+ Math.PI / 2);
					radarGridLines[i * col + j][1] =
						(height / 2)
							+ (((float) (i + 1)) / numOfTick)
							* radarAxisLength
							* (float) Math.sin((radian * j)
							+ Math.PI / 2);
				}
			}
			// For a category X axis on a radar chart, setAxisX leaves the tick arrays as they
			// were.
			setAxisX(y0Unit, axisYLine[0][0]);
			m2.transform(axisYLine, axisYPoints);
			m2.transform(yTickPos, yTickPoints);
			m2.transform(radarGridLines, radarGridPoints);
			m2.transform(radarLabelLines, radarLabelPoints);
		} else if ((axisX != null) && (axisY != null)) {
			axisXLine = new float[2][2];
			axisYLine = new float[2][2];
			float xUnit = axisX.getUnit(plotBounds.width);
			float yUnit = axisY.getUnit(plotBounds.height);
			// With word wrap on, bench layouts wrap at the configured label width, or at 60 when
			// that width is not positive. Normal layouts wrap at one category width, xUnit times
			// m2.xx.
			if (axisX.getProperties().getWordWrap()) {
				if (isBench) {
					axisX.getProperties().setWordWrapWidth(
						(axisX.getProperties()
						.getLabelWidth() > 0) ? axisX
						.getProperties().getLabelWidth()
						: 60);
				} else {
					axisX.getProperties().setWordWrapWidth(
						xUnit * m2.xx);
				}
			}
			if (!isBench) {
				int l = 0;
				if ((axisX instanceof ChartNumericAxis)) {
					l = axisX.getProperties().getLabelWidth();
					// Only a negative width falls back to 60 here; 0 is kept, unlike in the
					// word-wrap branch above.
					if (l < 0)
					{
						l = 60;
					}
				} else {
					l = (int) (xUnit * m2.xx);
				}
				axisX.setLabelWidth(l);
			}
			// A numeric X axis spans minX..maxX in units, while a category axis always spans the
			// whole plot width.
			if ((axisX instanceof ChartNumericAxis)) {
				axisXLine[0][0] = minX * xUnit;
				axisXLine[1][0] = maxX * xUnit;
			} else {
				axisXLine[0][0] = 0f;
				axisXLine[1][0] = plotBounds.width;
			}
			float y0 = 0f;
			float x0 = 0f;
			// Unknown position values fall to the origin case. E.g. with minY -10, maxY 50 and
			// yUnit 2 the Y axis runs from -20 to 100, and YMIN puts the X axis at -20.
			switch (axisXPosition) {
				default:
				case Chart2DLayer.AXIS_X_POSITION_YORIGIN:
					y0 = 0f;
					break;
				case Chart2DLayer.AXIS_X_POSITION_YMIN:
					y0 = minY * yUnit;
					break;
				case Chart2DLayer.AXIS_X_POSITION_YMAX:
					y0 = maxY * yUnit;
			}
			axisXLine[0][1] = y0;
			axisXLine[1][1] = y0;
			axisYLine[0][1] = minY * yUnit;
			axisYLine[1][1] = maxY * yUnit;
			// XMIN and XMAX reuse the X axis line ends computed above, so that block must stay
			// first.
			switch (axisYPosition) {
				default:
				case Chart2DLayer.AXIS_Y_POSITION_XORIGIN:
					x0 = 0f;
					break;
				case Chart2DLayer.AXIS_Y_POSITION_XMIN:
					x0 = axisXLine[0][0];
					break;
				case Chart2DLayer.AXIS_Y_POSITION_XMAX:
					x0 = axisXLine[1][0];
			}
			axisYLine[0][0] = x0;
			axisYLine[1][0] = x0;
			setAxisX(xUnit, y0);
			setAxisY(yUnit, x0);
			axisXPoints = new float[axisXLine.length][2];
			axisYPoints = new float[axisYLine.length][2];
			m2.transform(axisXLine, axisXPoints);
			m2.transform(axisYLine, axisYPoints);
			xTickMarks = new float[xTickPos.length][2];
			xLabelPoints = new float[xLabelPos.length][2];
			yTickPoints = new float[yTickPos.length][2];
			m2.transform(xTickPos, xTickMarks);
			m2.transform(xLabelPos, xLabelPoints);
			m2.transform(yTickPos, yTickPoints);
			// Depth copies are shifted after the transform, so depth is in device pixels and is
			// not zoomed. Every point moves by (-depth, +depth).
			if (isDepth) {
				axisXPointsDepth = new float[axisXLine.length][2];
				axisYPointsDepth = new float[axisYLine.length][2];
				xTickMarksDepth = new float[xTickPos.length][2];
				xLabelPointsDepth = new float[xLabelPos.length][2];
				yTickPointsDepth = new float[yTickPos.length][2];
				for (int i = 0; i < axisXPoints.length; i++) {
					axisXPointsDepth[i][0] =
						axisXPoints[i][0]
							- depth;
					axisXPointsDepth[i][1] =
						axisXPoints[i][1]
							+ depth;
				}
				for (int i = 0; i < xTickMarks.length; i++) {
					xTickMarksDepth[i][0] =
						xTickMarks[i][0]
							- depth;
					xTickMarksDepth[i][1] =
						xTickMarks[i][1]
							+ depth;
				}
				for (int i = 0; i < xLabelPoints.length; i++) {
					xLabelPointsDepth[i][0] =
						xLabelPoints[i][0]
							- depth;
					xLabelPointsDepth[i][1] =
						xLabelPoints[i][1]
							+ depth;
				}
				for (int i = 0; i < axisYPoints.length; i++) {
					axisYPointsDepth[i][0] =
						axisYPoints[i][0]
							- depth;
					axisYPointsDepth[i][1] =
						axisYPoints[i][1]
							+ depth;
				}
				for (int i = 0; i < yTickPoints.length; i++) {
					yTickPointsDepth[i][0] =
						yTickPoints[i][0]
							- depth;
					yTickPointsDepth[i][1] =
						yTickPoints[i][1]
							+ depth;
				}
			}
			// The wall follows the axis line extents, not plotBounds.
			setWall(axisXLine[0][0], axisXLine[1][0],
				axisYLine[0][1], axisYLine[1][1]);
			// Both bands are built when either is shown, because style 2 joins edges of both. The
			// first band spans from the clamped first value up to maxY, and the second from 0 up
			// to the clamped second value.
			if (showThreshold || showThreshold2) {
				threshold1Line = new float[4][2];
				threshold1Line[0][0] = 0;
				threshold1Line[0][1] = availableValue(thresholdValue1)
					* yUnit;
				threshold1Line[1][0] = plotBounds.width;
				threshold1Line[1][1] = threshold1Line[0][1];
				threshold1Line[2][0] = plotBounds.width;
				threshold1Line[2][1] = axisYLine[1][1];
				threshold1Line[3][0] = 0;
				threshold1Line[3][1] = axisYLine[1][1];
				threshold2Line = new float[4][2];
				threshold2Line[0][0] = 0;
				threshold2Line[0][1] = 0;
				threshold2Line[1][0] = plotBounds.width;
				threshold2Line[1][1] = 0;
				threshold2Line[2][0] = plotBounds.width;
				threshold2Line[2][1] = availableValue(thresholdValue2)
					* yUnit;
				threshold2Line[3][0] = 0;
				threshold2Line[3][1] = threshold2Line[2][1];
				threshold1Points = new float[4][2];
				threshold2Points = new float[4][2];
				m2.transform(threshold1Line, threshold1Points);
				m2.transform(threshold2Line, threshold2Points);
			}
		}
	}

	/**
	 * Returns the points of back wall in device.
	 * @return the points of back wall in device
	 */
	public float[][] getWallCoordinate() {
		return wp;
	}

	/**
	 * Stores the bounding box, the view and the zooming rates
	 * used by the transform methods.
	 * @param  boundingBox the layout rectangle of the chart
	 * @param  viewBox the layout rectangle to draw
	 * @param  xZoom the horizontal direction of the scaling rate of view
	 * @param  yZoom the vertical direction of the scaling rate of view
	 */
	void setBounds(Rectangle boundingBox, Rectangle viewBox,
		float xZoom, float yZoom) {
		// The transform methods and locate read these rectangles, so this must be called first.
		plotBounds = new Rectangle2D.Float(boundingBox.x,
			boundingBox.y, boundingBox.width, boundingBox.height);
		viewBounds = new Rectangle2D.Float(viewBox.x,
			viewBox.y, viewBox.width, viewBox.height);
		this.xZoom = xZoom;
		this.yZoom = yZoom;
	}

	/**
	 * Retrieves the pattern of the back wall.
	 * {@link ChartFillPattern} defines all kinds of pattern.
	 * @return the wallPattern pattern of the back wall
	 */
	public ChartFillPattern getWallPattern() {
		return wallPattern;
	}

	/**
	 * Set the pattern of the back wall.
	 * {@link ChartFillPattern} defines all kinds of pattern.
	 * @param  pattern the wallPattern pattern of the back wall
	 */
	public void setWallPattern(ChartFillPattern pattern) {
		wallPattern = pattern;
	}

	/**
	 * Converts the points in XY
	 * to the ones got on the real panel.
	 * @param  points the points in XY to convert to device coordinates
	 * @param  wps convert it, and points on the real panel are made
	 */
	void transform(float[][] points, float[][] wps) {
		// Uses the matrix from the last transform call, so results change after another transform.
		m2.transform(points, wps);
	}

	/**
	 * Returns a boolean value whether Threshold area is fill
	 * @return a boolean value whether Threshold area is fill
	 */
	public boolean isFillThreshold() {
		return isFillThreshold;
	}

	/**
	 * Returns a boolean value whether Threshold line is displayed.
	 * @return a boolean value whether Threshold line is displayed
	 */
	public boolean isShowThreshold() {
		return showThreshold;
	}

	private void setWall(float xmin, float xmax, float ymin,
		float ymax) {
		// paintWall and paintGrid index wp as 0 (xmin, ymin), 1 (xmax, ymin), 2 (xmax, ymax), 3
		// (xmin, ymax), so this order must hold.
		wallLine = new float[4][2];
		wallLine[0][0] = xmin;
		wallLine[0][1] = ymin;
		wallLine[1][0] = xmax;
		wallLine[1][1] = ymin;
		wallLine[2][0] = xmax;
		wallLine[2][1] = ymax;
		wallLine[3][0] = xmin;
		wallLine[3][1] = ymax;
		wp = new float[4][2];
		m2.transform(wallLine, wp);
		wallVertices = new Point2D.Float[4];
		wallVertices[0] = new Point2D.Float(
			wp[0][0], wp[0][1]);
		wallVertices[1] = new Point2D.Float(
			wp[1][0], wp[1][1]);
		wallVertices[2] = new Point2D.Float(
			wp[2][0], wp[2][1]);
		wallVertices[3] = new Point2D.Float(
			wp[3][0], wp[3][1]);
		// A new ChartWall is built on every locate, so the patterns and pens paintWall sets apply
		// only to the current one.
		wall = new ChartWall(wallVertices);
	}

	/**
	 * search
	 * @param  x labal's X position
	 * @param  y label's Y position
	 * @return String string expression when there is label
	 */
	public String searchAxisX(int x, int y) {
		// axisX must be set.
		return axisX.searchAxis(x, y);
	}

	/**
	 * Set position of Y axis
	 * @param  ax position
	 */
	void setAxisYPosition(int ax) {
		axisYPosition = ax;
	}

	/**
	 * Set whether grid line in Y axis is displayed.
	 * @param  gridy In case of true, the line is displayed
	 */
	public void setShowGridY(boolean gridy) {
		showGridY = gridy;
	}

	/**
	 * Transforms the bounding box and the view visible to
	 * a normal processing.
	 */
	public void transformNormal() {
		float vcx;
		float vcy;
		float x0;
		float y0;
		float xZoom;
		float yZoom;
		float x1;
		float y1;
		float xScale;
		float yScale;
		float tx;
		float ty;
		vcx = plotBounds.width / 2;
		vcy = plotBounds.height / 2;
		// Normal mode fits each plot side to the same view side, e.g. plot width 200, view width
		// 400 and xZoom 1.5 give an X scale of 3. The plot centre (vcx, vcy) is shifted to the
		// origin before scaling.
		x0 = viewBounds.width / plotBounds.width;
		y0 = viewBounds.height / plotBounds.height;
		xZoom = x0 * this.xZoom;
		yZoom = y0 * this.yZoom;
		x1 = viewBounds.x + viewBounds.width / 2;
		y1 = viewBounds.y + viewBounds.height / 2;
		xScale = xZoom;
		yScale = yZoom;
		prepare();
		m1.unit();
		m2.unit();
		m2.shift(-vcx, -vcy);
		m2.scale(xZoom, yZoom);
		m1.xmirror();
		m1.shift(x1, y1);
		m2.mul(m1);
		tx = zeroX * xScale;
		ty = -zeroY * yScale;
		m2.shift(tx, ty);
		// paintGrid and paintWall read isBench to choose whether lines run along device X or
		// device Y.
		isBench = false;
	}

	/**
	 * create a Chart2DLayer.
	 * @param  paper paper
	 */
	Chart2DLayer(Chart2DPaper paper) {
		this.paper = paper;
		m1 = new Chart2DMatrix();
		m2 = new Chart2DMatrix();
		zeroX = 0f;
		zeroY = 0f;
	}

	/**
	 * Transforms the bounding box and the view to
	 * chart bench1 angle.
	 */
	public void transformBench1() {
		float vcx;
		float vcy;
		float x0;
		float y0;
		float xZoom;
		float yZoom;
		float x1;
		float y1;
		float xScale;
		float yScale;
		float tx;
		float ty;
		vcx = plotBounds.width / 2;
		vcy = plotBounds.height / 2;
		// Sides are crossed as in transformBench0.
		x0 = viewBounds.height / plotBounds.width;
		y0 = viewBounds.width / plotBounds.height;
		xZoom = x0 * this.yZoom;
		yZoom = y0 * this.xZoom;
		x1 = viewBounds.x + viewBounds.width / 2;
		y1 = viewBounds.y + viewBounds.height / 2;
		xScale = xZoom;
		yScale = yZoom;
		prepare();
		m1.unit();
		m2.unit();
		m2.shift(-vcx, -vcy);
		m2.scale(xZoom, yZoom);
		m1.bench1();
		m2.mul(m1);
		m1.xmirror();
		m2.mul(m1);
		m2.shift(x1, y1);
		tx = zeroY * yScale;
		ty = -zeroX * xScale;
		m2.shift(tx, ty);
		isBench = true;
	}

	/**
	 * Retrieves the placement in Y axis of Threshold line.
	 * @return the placement in Y axis of Threshold line
	 */
	public float getThresholdValue1() {
		return thresholdValue1;
	}

	/**
	 * Sets the placement in Y axis of Threshold line.
	 * @param  value the placement in Y axis of Threshold line
	 */
	public void setThresholdValue1(float value) {
		thresholdValue1 = value;
	}

	/**
	 * Sets a boolean value whether grid line in X axis is displayed.
	 * @param  gridx In case of true, the line is displayed
	 */
	public void setShowGridX(boolean gridx) {
		showGridX = gridx;
	}

	/**
	 * Retrieves a boolean value whether depth effect is enable.
	 * @return a boolean value whether depth effect is enable
	 */
	public boolean isDepth() {
		return isDepth;
	}

	/**
	 * Sets a boolean value whether Threshold2 area is fill
	 * @param  flag a boolean value whether Threshold2 area is fill
	 */
	public void setFillThreshold2(boolean flag) {
		isFillThreshold2 = flag;
	}

	/**
	 * Sets a boolean value whether Threshold2 line is displayed.
	 * @param  flag a boolean value whether Threshold2 line is displayed
	 */
	public void setShowThreshold2(boolean flag) {
		showThreshold2 = flag;
	}

	/**
	 * Return the length of the radar axis.
	 * @param  line length of the short side of display area
	 * @return int length of the radar axis
	 */
	public int getRadarAxisLength(float line) {
		ChartAxis axis = axisX;
		// The short side is truncated to int before use.
		return (axis.getRadarAxisLength((int) line,
			paper.isShowRadarColumnName()));
	}

	/**
	 * Clamps the value to the range of Y axis.
	 * @param  value this from value
	 * @return the value limited to the minimum and maximum of Y axis
	 */
	public float availableValue(float value) {
		// Clamps into [minY, maxY]; e.g. 120 with a range of 0..100 gives 100. NaN fails the first
		// test and becomes maxY. If minY exceeds maxY the result is always minY.
		float clamped = value < maxY ? value : maxY;
		return clamped > minY ? clamped : minY;
	}

	/**
	 * Retrieves the style of Threshold line.
	 * @return the style of Threshold line
	 */
	public int getThresholdLineStyle() {
		return thresholdLineStyle;
	}

}
