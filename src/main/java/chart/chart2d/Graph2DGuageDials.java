package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.template.ChartNumericAxisProperties;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Implements a guage dial object used in Chart2DPaper.
 */
public class Graph2DGuageDials extends Chart2DObject
{

	private Shape[][] itemShapes;

	private ChartNumericAxisProperties yAxisProperties;

	private ChartPenStyle tickPen;

	private ChartPenStyle curvePen;

	private ChartPenStyle linePen;

	private boolean isContour;

	private float maxValue;

	private float minValue;

	/** Minimal nornal value */
	private float normalValueMin;

	/** Maxinal normal value */
	private float normalValueMax;

	/**Minimal alters value */
	private float alertValueMin;

	/** Maxinal alters value */
	private float alertValueMax;

	/** Minimal error value */
	private float errorValueMin;

	/** Maxinal error value */
	private float errorValueMax;

	/**
	 * Indexed [series][category]. Null data values stay at the array default of 0 and are recorded
	 * in isNullValue instead.
	 */
	private float[][] value;

	/** Pattern of normal data area */
	private ChartFillPattern normalPattern;

	/** Pattern of alert data area */
	private ChartFillPattern alertPattern;

	/** Pattern of error data area */
	private ChartFillPattern errorPattern;

	private ChartTextStyle valueTextStyle;

	private ChartTextStyle colNameTextStyle;

	private int numOfTicks;

	private float axisIncrement;

	/** Beginning label value */
	private int labelValue;

	/** Monetary unit label */
	private int labelScale;

	/** Precision of axis value*/
	private int labelPrecision;

	private double tickPace;

	/** Gap between labelText and axis */
	private int labelAxisGap;

	/** Width of label */
	private int labelWidth;

	private int labelHeight;
	private int row;
	private int col;
	/**
	 * Position of every outer origin point.
	 */
	private float[][] outerPositions;
	/**
	 * Read in the same [first][second] order as value.
	 */
	private boolean[][] isNullValue;
	/**
	 * Radius of outer circle.
	 */
	private int outerRadius;

	/**
	 * Range area of object
	 */
	private float range;
	private Graph2DGuageDial[] guageDials;

	/**
	 * Starting angle of the line
	 */
	private int startAngle;

	/**
	 * Stoping angle of the line
	 */
	private int stopAngle;

	/**
	 * Style of line
	 */
	private int lineStyle;

	private int curveStyle;

	/** Style of ticks on y axis */
	private int tickMarkStyle;

	/** Style of arrow */
	private int arrowStyle;

	private String[] colName;

	private boolean fillGuageCurve;

	private int outerInnerGap;

	private ChartDataSetModel model;

	private boolean isShowLabel;

	/** Whether paint the shadow of every items */
	private boolean isShadow;

	/**
	 * Default constructor of Graph2DGuageDials.
	 * 
	 * @param dataset
	 *            Dataset of current object
	 * @param paper
	 *            Paper on which the object will be painted
	 * @param layer
	 *            Layer on which the object will be painted
	 */
	Graph2DGuageDials(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		super(dataset, paper, layer);
	}

	/**
	 * Initials after initiating.
	 */
	public void init()
	{
		//whether paint the shadow of every item
		isShadow = objectProperties.isShadow();

		// Arrays are sized here, so locate and paint need init to have run first. The dials are
		// only constructed below; their own init runs in locate once outerPositions is known.
		col = dataset.getCategorySize();
		row = dataset.getSeriesSize();
		value = new float[row][col];
		outerPositions = new float[col][2];
		guageDials = new Graph2DGuageDial[col];

		yAxisProperties = paper.getProperties().getAxisY1();
		tickPen = yAxisProperties.getTickPen();

		curvePen = objectProperties.getGuageCurvePen();
		linePen = objectProperties.getLinePen();

		isContour = objectProperties.isContour();

		isShowLabel = yAxisProperties.isShowLabels();

		// get the max and min value of singal layer
		maxValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
		minValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();
		isNullValue = ((Chart1DDataSet) dataset).isNullValue();

		normalValueMin = objectProperties.getNormalValueMin();
		normalValueMax = objectProperties.getNormalValueMax();
		alertValueMin = objectProperties.getAlertValueMin();
		alertValueMax = objectProperties.getAlertValueMax();
		errorValueMin = objectProperties.getErrorValueMin();
		errorValueMax = objectProperties.getErrorValueMax();

		normalPattern = objectProperties.getNormalPattern();
		alertPattern = objectProperties.getAlertPattern();
		errorPattern = objectProperties.getErrorPattern();

		valueTextStyle = yAxisProperties.getLabelStyle();
		colNameTextStyle = paper.getProperties().getAxisX().getLabelStyle();

		//get axis parameters of each items
		numOfTicks = ((ChartNumericAxis) layer.getAxisY()).getNumOfTick();
		axisIncrement = yAxisProperties.getAxisIncrement();
		tickPace = ((ChartNumericAxis) layer.getAxisY()).getTickPace();

		// The label start value comes from the object properties, not from the y axis as in the
		// bar variant.
		labelValue = objectProperties.getLabelValue();
		labelScale = yAxisProperties.getLabelScale();
		labelPrecision = yAxisProperties.getLabelPrecision();
		labelAxisGap = yAxisProperties.getLabelAxisGap();
		labelWidth = yAxisProperties.getLabelWidth();

		//get range
		range = objectProperties.getRange();

		//get line angle
		startAngle = objectProperties.getStartAngle();
		stopAngle = objectProperties.getStopAngle();

		lineStyle = objectProperties.getLineStyle();

		tickMarkStyle = paper.getProperties().getAxisY1().getMajorTickMarkType();
		arrowStyle = objectProperties.getGuageArrowStyle();

		fillGuageCurve = objectProperties.isFillGuageCurve();

		outerInnerGap = objectProperties.getOuterInnerGap();
		curveStyle = objectProperties.getCurveStyle();

		model = dataset.getChartDataSetModel();

		colName = model.getFilteredCategoryNames();
		itemShapes = new Shape[row][col];
		for (int j = 0; j < col; j++)
		{
			guageDials[j] = new Graph2DGuageDial(this, j);
		}
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				// Null items keep the array default of 0.
				if (((Chart1DDataSet) dataset).getValue(i, j) != null)
				{
					value[i][j] = ((Chart1DDataSet) dataset).getValue(i, j).floatValue();
				}

			}
		}
	}

	/**
	 * Gets the label value.
	 * 
	 * @return label value
	 */
	public int getLabelValue()
	{
		return labelValue;
	}

	/**
	 * Gets the precision of labels.
	 */
	public int getLabelPrecision()
	{
		return labelPrecision;
	}

	/**
	 * Gets the height of labels.
	 */
	public int getLabelHeight()
	{
		return labelHeight;
	}

	/**
	 * Whether show labels of guage object.
	 */
	public boolean isShowLabel()
	{
		return isShowLabel;
	}

	/**
	 * Gets the monetary unit label.
	 * 
	 * @return the monetary unit label
	 */
	public int getLabelScale()
	{
		return labelScale;
	}

	/**
	 * Gets the starting angle of line .
	 * 
	 * @return the starting angle of line
	 */
	public int getStartAngle()
	{
		return startAngle;
	}

	/**
	 * Gets the tick's pace
	 * 
	 * @return tick's pace
	 */
	public double getTickPace()
	{
		return tickPace;
	}

	/**
	 * Gets the stoping angle of line .
	 * 
	 * @return the stoping angle of line
	 */
	public int getStopAngle()
	{
		return stopAngle;
	}

	/**
	 * Gets the number of ticks on y axis.
	 * 
	 * @return number of ticks
	 */
	public int getNumOfTicks()
	{
		return numOfTicks;
	}

	/**
	 * Gets the length of major ticks on y axis.
	 * 
	 * @return length of major ticks
	 */
	public int getTickMarkLength()
	{
		return yAxisProperties.getMajorTickLength();
	}

	/**
	 * Gets the outer radius of guage object.
	 * 
	 * @return radius
	 */
	public float getOuterRadius()
	{
		// locate stores this radius truncated to an int.
		return outerRadius;
	}

	public float getAlertValueMax()
	{
		return alertValueMax;
	}

	/**
	 * Gets the minimal alert value.
	 * 
	 * @return minimal value of alertValue area
	 */
	public float getAlertValueMin()
	{
		return alertValueMin;
	}

	public float getErrorValueMax()
	{
		return errorValueMax;
	}

	public ChartPenStyle getCurvePen()
	{
		return curvePen;
	}

	/**
	 * Gets the minimal error value.
	 * 
	 * @return minimal value of ErrorValue area
	 */
	public float getErrorValueMin()
	{
		return errorValueMin;
	}

	/**
	 * Gets width of axis labels.
	 * 
	 * @return the width of axis labels
	 */
	public int getLabelWidth()
	{
		return labelWidth;
	}

	/**
	 * Gets the pen of lines.
	 * 
	 * @return the pen of lines
	 */
	public ChartPenStyle getLinePen()
	{
		return linePen;
	}

	/**
	 * Gets width of labels on x axis.
	 * 
	 * @return the width of labels
	 */
	public int getLabelXWidth()
	{
		return paper.getProperties().getAxisX().getLabelWidth();
	}

	/**
	 * Gets the maximum normal value.
	 * 
	 * @return maximum value of normalValue area
	 */
	public float getNormalValueMax()
	{
		return normalValueMax;
	}

	/**
	 * Gets text style of labels on y axis.
	 * 
	 * @return text style of value labels used by guage object
	 */
	public ChartTextStyle getValueTextStyle()
	{
		return valueTextStyle;
	}

	/**
	 * Gets the style of major ticks on y axis.
	 * 
	 * @return style of major ticks
	 */
	public int getTickMarkStyle()
	{
		return tickMarkStyle;
	}

	/**
	 * Whether draw the border of guage object.
	 * 
	 * @return true if draws the border of guage object
	 */
	public boolean isContour()
	{
		return isContour;
	}

	/**
	 * Gets the number of rows in the Chart1DataSet will be used.
	 * 
	 * @return number of rows in the Chart1DataSet will be used
	 */
	public int getRow()
	{
		return row;
	}

	/**
	 * Gets the gap between label text and axis.
	 * 
	 * @return gap between label text and axis
	 */
	public int getLabelAxisGap()
	{
		return labelAxisGap;
	}

	/**
	 * Gets the rage area will be occupied by current object.
	 * 
	 * @return the range of current object
	 */
	public float getRange()
	{
		return range;
	}

	/**
	 * Gets the y position of outer origin point of guage object.
	 * 
	 * @param index
	 *            the index of outerPositions
	 * @return y position of outer origin point of ith guage object
	 */
	public float getOuterY(int index)
	{
		return outerPositions[index][1];
	}

	/**
	 * Gets the x position of outer origin point of guage object.
	 * 
	 * @param index
	 *            the index of outerPositions
	 * @return x position of outer origin point of ith guage object
	 */
	public float getOuterX(int index)
	{
		return outerPositions[index][0];
	}

	/**
	 * Gets pattern of normal value area.
	 * 
	 * @return normal pattern
	 */
	public ChartFillPattern getNormalPattern()
	{
		return normalPattern;
	}

	/**
	 * Gets pattern of alert value area.
	 * 
	 * @return pattern of alert value area
	 */
	public ChartFillPattern getAlertPattern()
	{
		return alertPattern;
	}

	/**
	 * Gets pattern of error value area.
	 * 
	 * @return pattern of error value area
	 */
	public ChartFillPattern getErrorPattern()
	{
		return errorPattern;
	}

	/**
	 * Gets pen of ticks.
	 * 
	 * @return an instance of ChartPenStyle which determines the pen of ticks
	 */
	public ChartPenStyle getTickPen()
	{
		return tickPen;
	}

	/**
	 * Gets style of arrow.
	 * 
	 * @return arrow style
	 */
	public int getArrowStyle()
	{
		return arrowStyle;
	}

	/**
	 * Locates every element do not include y axis object.
	 */
	void locate()
	{
		// get the width and height of the paper
		float width = paper.getBounds().width;
		float height = paper.getBounds().height;

		// The shorter and longer sides of the paper, so the grid search works the same in either
		// orientation.
		float width_ex = Math.min(width, height);
		float height_ex = Math.max(width, height);

		// find the smallest grid that holds all dials
		int i = 1;
		int j = 1;
		boolean finish = false;
		// Finds the fewest rows i along the shorter side, then the fewest j along the longer side
		// such that i * j >= col. j is capped by how many squares of side width_ex / i fit along
		// the longer side. Example: a 600 x 300 paper with 5 dials: i = 1 allows only 2, while i =
		// 2 allows 4, and j = 3 is the first with 2 * 3 >= 5. With col == 0 the loop never runs
		// and i and j stay 1.
		for (int rowCandidate = 1; rowCandidate <= col; rowCandidate++)
		{
			i = rowCandidate;
			for (int colCandidate = 1; colCandidate <= (int) (height_ex / (width_ex / i)); colCandidate++)
			{
				if (i * colCandidate >= col)
				{
					j = colCandidate;
					finish = true;
					break;
				}
			}
			if (finish)
			{
				break;
			}
		}

		int rowNum = 1;
		int colNum = 1;

		// In landscape the shorter side is the height, so i counts rows; in portrait i counts
		// columns. The example gives rowNum 2 and colNum 3.
		if (width >= height)
		{
			rowNum = i;
			colNum = j;

		}
		else
		{
			rowNum = j;
			colNum = i;
		}
		int[][] location = new int[col][2];
		// When both angles lie within 0..180 the dials are halves, so a cell needs 2 * range of
		// width but only range of height. Any other angle falls through to the full-circle layout
		// below.
		if (startAngle >= 0 && startAngle <= 180 && stopAngle >= 0 && stopAngle <= 180)
		{
			// Example continued: range = min(300 * 0.7 / 2, 600 * 0.7 / 3 / 2) = 70, outerRadius
			// 63, widthMargin (600 - 420) / 3 / 2 = 30, heightMargin (300 - 140) / 3 = 53.3.
			range = Math.min((height * 0.7f / rowNum),
					(width * 0.7f / colNum / 2));
			outerRadius = (int) (range * 0.9);
			double space = width - range * 2f * colNum;
			double widthSpace = height - range * rowNum;

			double widthMargin = space / colNum / 2;
			// The spare vertical space is split into rowNum + 1 equal gaps.
			double heightMargin = widthSpace / (rowNum + 1);

			for (int k = 0; k < col; k++)
			{
				// current_i is the 1-based grid row, and k - (current_i - 1) * colNum is the
				// 0-based column c. So x is (2c + 1) * (range + widthMargin), the center of that
				// column.
				int current_i = k / colNum + 1;
				location[k][0] = (int) (((k - (current_i - 1) * colNum + 1) * 2 - 1)
						* (range + widthMargin));
				// The center sits at the bottom edge of its row. Example: k = 4 gives row 2,
				// column 1, center (300, 246) and outer top-left (237, 183).
				location[k][1] = (int) (current_i * (range) + current_i * heightMargin);
				// The outer position is the top-left of the outer circle's bounding square, found
				// as the center minus outerRadius.
				outerPositions[k][0] = location[k][0] - outerRadius;
				outerPositions[k][1] = location[k][1] - outerRadius;
				// Each dial is re-initialized on every locate, after its outer position has been
				// stored.
				guageDials[k].init();
			}
			return;
		}

		// Full dials need a 2 * range square per cell. Example: a 600 x 300 paper with 2 rows and
		// 3 columns gives range = min(75, 100) = 75, outerRadius 60, widthMargin 25, heightMargin
		// 0 and a first center at (100, 75).
		range = Math.min(height / rowNum / 2, width / colNum / 2);

		outerRadius = (int) (range * 0.8);
		double space = width - range * 2f * colNum;
		double widthSpace = height - 2f * range * rowNum;
		double widthMargin = space / colNum / 2;
		// Half the spare height per row goes above and below each dial, so the center y is (2r -
		// 1) * (range + heightMargin) for the 1-based row r.
		double heightMargin = widthSpace / rowNum / 2;

		for (int k = 0; k < col; k++)
		{
			int current_i = k / colNum + 1;
			location[k][0] = (int) (((k - (current_i - 1) * colNum + 1) * 2 - 1)
					* (range + widthMargin));
			location[k][1] = (int) (((current_i * 2 - 1) * (range + heightMargin)));
			outerPositions[k][0] = location[k][0] - outerRadius;
			outerPositions[k][1] = location[k][1] - outerRadius;

			guageDials[k].init();
		}
	}

	/**
	 * Gets line style.
	 * 
	 * @return line style
	 */
	public int getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * Gets the curve style.
	 * 
	 * @return curve style
	 */
	public int getCurveStyle()
	{
		return curveStyle;
	}

	public void paint(Graphics2D g)
	{
		for (int j = 0; j < col; j++)
		{
			guageDials[j].paint(g);
		}
		// Shapes are gathered only after every dial has painted, stored as
		// itemShapes[series][category].
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				itemShapes[i][j] = guageDials[j].getItemShape(i);
			}
		}
	}

	/**
	 * Gets the gap between inner origin point and outer origin point.
	 * 
	 * @return the gap between inner origin point and outer origin point
	 */
	public int getOuterInnerGap()
	{
		return outerInnerGap;
	}

	/**
	 * Gets the column name by index.
	 * 
	 * @param index
	 *            index of column
	 * @return name of index'th column
	 */
	public String getColName(int index)
	{
		return colName[index];
	}

	/**
	 * Gets a shape by series index.
	 * 
	 * @param index
	 *            index of series
	 * @return always null
	 */
	public Shape getShapeBySeries(int index)
	{
		return null;
	}

	/**
	 * Whether fill shape of the guage curve.
	 * 
	 * @return true if fill shape of the guage curve
	 */
	public boolean isFillGuageCurve()
	{
		return fillGuageCurve;
	}

	/**
	 * Returns {series, category} of the first shape that contains the point, scanning series by
	 * series. Returns null if nothing matches or paint has not yet run.
	 */
	public int[] search(int x, int y)
	{
		int m, n;
		int[] location = new int[2];
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				if (itemShapes[i][j] != null)
				{
					if (itemShapes[i][j].contains(x, y))
					{
						m = i;
						n = j;
						location[0] = m;
						location[1] = n;
						return location;
					}
				}
			}
		}
		return null;
	}

	public ChartFillPattern[] getSeriesPattern()
	{
		return seriesPattern;
	}

	public float getNormalValueMin()
	{
		return normalValueMin;
	}

	public float getMaxValue()
	{
		return maxValue;
	}

	public float getMinValue()
	{
		return minValue;
	}

	public boolean isNullValue(int categoryIndex, int seriesIndex)
	{
		// The first index is the series row, the second the category column.
		return isNullValue[categoryIndex][seriesIndex];
	}

	public float getValue(int categoryIndex, int seriesIndex)
	{
		return value[categoryIndex][seriesIndex];
	}

	public ChartTextStyle getColNameTextStyle()
	{
		return colNameTextStyle;
	}

	public Shape[][] getItemShapes()
	{
		return itemShapes;
	}

	float[][] getStaticHintLocation()
	{
		return null;
	}

	public boolean isShadow()
	{
		return isShadow;
	}

	public float getAxisIncrement()
	{
		return axisIncrement;
	}

	public Shape getShapeByItem(int categoryIndex, int seriesIndex)
	{
		return itemShapes[categoryIndex][seriesIndex];
	}

}
