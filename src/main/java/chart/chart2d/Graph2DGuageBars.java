/*
 * Lays out and paints a set of gauge bars, one per data category, stacked top to bottom inside 90%
 * of the paper. init reads the Y1 axis and object properties, copies the dataset into a float grid
 * and works out each category's largest value, then creates one Graph2DGuageBar per category.
 * locate works out a shared bar size and each bar's top-left point, then has every bar lay itself
 * out. paint has each bar draw itself and then gathers the bars' item shapes so that search can
 * find which item lies under a point. The calls must come in the order init, locate, paint, then
 * search.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.template.ChartNumericAxisProperties;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Implements a guage bar object used in Chart2DPaper.
 */
public class Graph2DGuageBars extends Chart2DObject
{
	/**
	 * Y1 axis properties from the paper: init copies the tick pen, label style and label settings
	 * from it, and isShowAxis reads it on each call.
	 */
	private ChartNumericAxisProperties yAxisProperties;

	/**
	 * Hit-test shapes indexed [series row][category column]. They are filled only by paint, so
	 * search finds nothing before the first paint.
	 */
	private Shape[][] itemShapes;

	private ChartPenStyle tickPen;

	private ChartPenStyle contourPen;

	private boolean isContour;

	/** Max value on y axis */
	private float maxValue;

	/** Min value on y axis */
	private float minValue;

	/** Pace between ticks on y axis */
	private double tickPace;

	/**
	 * Lower bounds of the normal, alert and error value areas. init copies all three from the
	 * object properties.
	 */
	private float normalValueMin;

	private float alertValueMin;

	private float errorValueMin;

	/**
	 * Data grid indexed [series row][category column]; init stores a null dataset value as 0.
	 */
	private float[][] value;

	/**
	 * Largest value in each category across all series, computed once in init.
	 */
	private float[] categoryMaxValues;

	/** Pattern of normal value area */
	private ChartFillPattern normalPattern;

	/** Pattern of alert value area */
	private ChartFillPattern alertPattern;

	/** Pattern of error value area */
	private ChartFillPattern errorPattern;

	private ChartTextStyle valueTextStyle;

	private int numOfTicks;

	private float axisIncrement;

	/** Style of ticks on y axis */
	private float tickMarkStyle;

	/** Beginning label value */
	private int labelValue;

	/** Monetary unit label */
	private int labelScale;

	/** Precision of axis value */
	private int labelPrecision;

	/** Gap between the label and y axis */
	private int labelAxisGap;

	/** Width of axis value label */
	private int labelWidth;

	/** Length of axis ticks */
	private int tickMarkLength;

	/**
	 * row is the dataset's series count and col its category count; col also sets the number of
	 * bars and the length of x and y.
	 */
	private int row;
	private int col;

	/**
	 * Width of view
	 */
	private float width;

	/**
	 * Height of view
	 */
	private float height;

	/**
	 * x position of guage
	 */
	private float[] x;

	/**
	 * y position of guage
	 */
	private float[] y;

	/**
	 * Width of guage object
	 */
	private float guageWidth;

	/**
	 * Height of guage object
	 */
	private float guageHeight;

	/** Range of object */
	private float range;

	/** Style of guage bar */
	private int guageBarStyle;

	/** margin on x */
	private float xMargin;

	/** margin on y */
	private float yMargin;

	/**
	 * One bar per category: created in init, positioned in locate and drawn in paint.
	 */
	private Graph2DGuageBar[] guageBars;

	/**
	 * Default constructor of Graph2DGuageBars.
	 * 
	 * @param dataset
	 *            Dataset of current object
	 * @param paper
	 *            Paper on which the object will be painted
	 * @param layer
	 *            Layer on which the object will be painted
	 */
	Graph2DGuageBars(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer)
	{
		// Only stores the references; init must run before locate or paint because it allocates
		// every array.
		super(dataset, paper, layer);
	}

	/**
	 * Allocates all arrays from the dataset's current category and series counts, so running it
	 * again discards earlier positions and shapes.
	 */
	public void init()
	{
		yAxisProperties = paper.getProperties().getAxisY1();
		isContour = objectProperties.isContour();

		tickPen = yAxisProperties.getTickPen();

		// The layer's Y axis must be a ChartNumericAxis, or these casts throw ClassCastException.
		maxValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
		minValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();
		numOfTicks = ((ChartNumericAxis) layer.getAxisY()).getNumOfTick();
		tickPace = ((ChartNumericAxis) layer.getAxisY()).getTickPace();

		valueTextStyle = yAxisProperties.getLabelStyle();
		axisIncrement = yAxisProperties.getAxisIncrement();
		tickMarkStyle = yAxisProperties.getMajorTickMarkType();
		tickMarkLength = yAxisProperties.getMajorTickLength();
		// The start value is truncated to an int here.
		labelValue = (int) yAxisProperties.getLabelStartValue();
		labelScale = yAxisProperties.getLabelScale();
		labelAxisGap = yAxisProperties.getLabelAxisGap();
		labelPrecision = yAxisProperties.getLabelPrecision();
		labelWidth = yAxisProperties.getLabelWidth();

		normalValueMin = objectProperties.getNormalValueMin();
		alertValueMin = objectProperties.getAlertValueMin();
		errorValueMin = objectProperties.getErrorValueMin();

		normalPattern = objectProperties.getNormalPattern();
		alertPattern = objectProperties.getAlertPattern();
		errorPattern = objectProperties.getErrorPattern();

		// color of border
		contourPen = objectProperties.getContourPen();

		// style of guage
		guageBarStyle = objectProperties.getGuageBarStyle();

		col = dataset.getCategorySize();
		row = dataset.getSeriesSize();

		guageBars = new Graph2DGuageBar[col];

		value = new float[row][col];
		categoryMaxValues = new float[col];

		//get range
		range = objectProperties.getRange();

		itemShapes = new Shape[row][col];

		x = new float[col];
		y = new float[col];

		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				//get the value of every items
				value[i][j] = ((Chart1DDataSet) dataset).getValue(i, j) == null
						? 0f
						: ((Chart1DDataSet) dataset).getValue(i, j)
								.floatValue();
			}
		}

		// get the max value of every column
		for (int j = 0; j < col; j++)
		{
			// Seeding with row 0 makes the maximum come from real values even when all are
			// negative, e.g. a column of -3 and -1 gives -1, not 0.
			categoryMaxValues[j] = value[0][j];
			for (int i = 0; i < row; i++)
			{
				if (value[i][j] > categoryMaxValues[j])
				{
					categoryMaxValues[j] = value[i][j];
				}
			}
		}

		for (int i = 0; i < col; i++)
		{
			// Bars are built only after value and categoryMaxValues are filled, and each gets this
			// object and its category index.
			guageBars[i] = new Graph2DGuageBar(this, i);
		}
	}

	public void setAxisIncrement(float axisIncrement)
	{
		this.axisIncrement = axisIncrement;
	}

	public float getAxisIncrement()
	{
		return axisIncrement;
	}

	public float getRange()
	{
		return range;
	}

	/**
	 * locate overwrites range with 0.9, so a value set here lasts only until the next layout.
	 */
	public void setRange(float range)
	{
		this.range = range;
	}

	public ChartFillPattern getAlertPattern()
	{
		return alertPattern;
	}

	public void setAlertPattern(ChartFillPattern alertPattern)
	{
		this.alertPattern = alertPattern;
	}

	public ChartFillPattern getErrorPattern()
	{
		return errorPattern;
	}

	public void setErrorPattern(ChartFillPattern errorPattern)
	{
		this.errorPattern = errorPattern;
	}

	public int getRow()
	{
		return row;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	float[][] getStaticHintLocation()
	{
		return null;
	}

	public Shape[][] getItemShapes()
	{
		return itemShapes;
	}

	public float getX(int index)
	{
		return x[index];
	}

	/**
	 * locate writes indexes 0 to col-1 into this array, so a replacement array must hold at least
	 * col entries; the same holds for setY.
	 */
	public void setX(float[] x)
	{
		this.x = x;
	}

	public void setContour(boolean isContour)
	{
		this.isContour = isContour;
	}

	public int getTickMarkLength()
	{
		return tickMarkLength;
	}

	public void setTickMarkLength(int tickMarkLength)
	{
		this.tickMarkLength = tickMarkLength;
	}

	public void setLabelPrecision(int labelPrecision)
	{
		this.labelPrecision = labelPrecision;
	}

	public int getLabelPrecision()
	{
		return labelPrecision;
	}

	public float getGuageHeight()
	{
		return guageHeight;
	}

	public void setGuageHeight(float guageHeight)
	{
		this.guageHeight = guageHeight;
	}

	public boolean isShowAxis()
	{
		return yAxisProperties.isShowAxis();
	}

	/**
	 * Reads the x-axis label flag from the paper on each call rather than a value cached in init.
	 */
	public boolean isShowLabel()
	{
		return paper.getProperties().getAxisX().isShowLabels();
	}

	public double getTickPace()
	{
		return tickPace;
	}

	public float getMinValue()
	{
		return minValue;
	}

	public void setMinValue(float hightMinValue)
	{
		this.minValue = hightMinValue;
	}

	/**
	 * value is indexed [row][col], so the first argument selects the series row and the second the
	 * category column.
	 */
	public float getValue(int categoryIndex, int seriesIndex)
	{
		return value[categoryIndex][seriesIndex];
	}

	/**
	 * Uses the same [series row][category column] order and returns null until paint has run.
	 */
	public Shape getShapeByItem(int categoryIndex, int seriesIndex)
	{
		return itemShapes[categoryIndex][seriesIndex];
	}

	public float getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(float maxValue)
	{
		this.maxValue = maxValue;
	}

	public float getCategoryMaxValue(int value)
	{
		return categoryMaxValues[value];
	}

	public int getNumOfTicks()
	{
		return numOfTicks;
	}

	public void setNumOfTicks(int numOfTicks)
	{
		this.numOfTicks = numOfTicks;
	}

	public float getAlertValueMin()
	{
		return alertValueMin;
	}

	public void setAlertValueMin(float alertValueMin)
	{
		this.alertValueMin = alertValueMin;
	}

	public float getErrorValueMin()
	{
		return errorValueMin;
	}

	public void setErrorValueMin(float errorValueMin)
	{
		this.errorValueMin = errorValueMin;
	}

	public float getGuageWidth()
	{
		return guageWidth;
	}

	public void setGuageWidth(float guageWidth)
	{
		this.guageWidth = guageWidth;
	}

	public String getColName(int index)
	{
		return dataset.getChartDataSetModel().getFilteredCategoryName(index);
	}

	public int getLabelWidth()
	{
		return labelWidth;
	}

	public void setLabelWidth(int labelWidth)
	{
		this.labelWidth = labelWidth;
	}

	public int getLabelXWidth()
	{
		return paper.getProperties().getAxisX().getLabelWidth();
	}

	public ChartTextStyle getValueTextStyle()
	{
		return valueTextStyle;
	}

	public void setValueTextStyle(ChartTextStyle valueTextStyle)
	{
		this.valueTextStyle = valueTextStyle;
	}

	public boolean isContour()
	{
		return isContour;
	}

	public void setTickMarkStyle(float value)
	{
		tickMarkStyle = value;
	}

	public float getTickMarkStyle()
	{
		return tickMarkStyle;
	}

	public float getY(int index)
	{
		return y[index];
	}

	public void setY(float[] y)
	{
		this.y = y;
	}

	public int getGuageBarStyle()
	{
		return guageBarStyle;
	}

	public int getLabelAxisGap()
	{
		return labelAxisGap;
	}

	public void setLabelAxisGap(int labelAxisGap)
	{
		this.labelAxisGap = labelAxisGap;
	}

	/**
	 * Locates every element do not include y axis object.
	 */
	void locate()
	{
		// Fixes the used area at 90% of the paper, replacing the range init read from the
		// properties.
		range = 0.9f;

		// get the width and height of the paper
		width = paper.getBounds().width;
		height = paper.getBounds().height;

		//get the margin on x,y
		xMargin = width * (1 - range) / 2;
		yMargin = height * (1 - range) / 2;

		// Skipping the layout when width, height or col is zero avoids dividing by col and leaves
		// earlier positions as they were.
		if (width != 0 && height != 0 && col != 0)
		{
			// calculate the width of current object
			guageWidth = width - 2 * xMargin;
			// calculate the height of current object
			guageHeight = (height - 2 * yMargin) / col;

			// With the 400 by 300 paper and col 3, guageWidth is 360, guageHeight is (300 - 30) /
			// 3 = 90, every x is 20 and the tops are 15, 105 and 195.
			x[0] = xMargin;
			y[0] = yMargin;

			for (int i = 0; i < col; i++)
			{
				// top-left point of each guage
				x[i] = x[0];
				y[i] = y[0] + i * guageHeight;
			}

			// Bars are located only after every position and size is stored, so a bar that reads
			// getX, getY or the size getters sees this layout.
			for (int i = 0; i < col; i++)
			{
				guageBars[i].locate();
			}
		}
	}

	public void setLabelValue(int labelValue)
	{
		this.labelValue = labelValue;
	}

	public int getLabelValue()
	{
		return labelValue;
	}

	public ChartFillPattern getNormalPattern()
	{
		return normalPattern;
	}

	public void setNormalPattern(ChartFillPattern normalPattern)
	{
		this.normalPattern = normalPattern;
	}

	public Shape getShapeBySeries(int categoryIndex)
	{
		return null;
	}

	public ChartPenStyle getContourPen()
	{
		return contourPen;
	}

	public void setContourPen(ChartPenStyle contourPen)
	{
		this.contourPen = contourPen;
	}

	public ChartPenStyle getTickPen()
	{
		return tickPen;
	}

	public void setTickPen(ChartPenStyle tickPen)
	{
		this.tickPen = tickPen;
	}

	public void setLabelScale(int labelScale)
	{
		this.labelScale = labelScale;
	}

	public int getLabelScale()
	{
		return labelScale;
	}

	/**
	 * Scans series by series, then category by category, and returns the first item shape that
	 * contains the point as {series row, category column}. Returns null if no shape contains the
	 * point, which is always the case before paint.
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
						// rect contains point x,y returns true           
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

	public float getNormalValueMin()
	{
		return normalValueMin;
	}

	public void setNormalValueMin(float normalValueMin)
	{
		this.normalValueMin = normalValueMin;
	}

	public void paint(Graphics2D g)
	{
		for (int i = 0; i < col; i++)
		{
			// Each bar paints before its shapes are read below, so itemShapes holds the geometry
			// from this paint.
			guageBars[i].paint(g);
		}

		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				// Bar j supplies the shape of series i, turning the per-bar shape lists into the
				// [series row][category column] grid used by search.
				itemShapes[i][j] = guageBars[j].getItemShapes(i);
			}
		}

	}

	public void setSeriesPattern(ChartFillPattern[] seriesPattern)
	{
		this.seriesPattern = seriesPattern;
	}

	public ChartFillPattern[] getSeriesPattern()
	{
		return seriesPattern;
	}

}
