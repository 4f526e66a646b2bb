package chart.data;

/**
 * Holds one packed chart type int plus a multi-paper flag. The int has five independent fields:
 * primary type in bits 0-7, sub type in bits 8-15, second sub type in bits 16-23, axis type in
 * bits 24-27 and effect in bits 28-31.
 */
public final class ChartTypeInfoVersion2 implements Cloneable 
{

    /**
	 * The type mask.
	 *
	 */
    public static final int TYPE_MASK = 0x00FF;
    
    /**
     * Primary types must stay below 0x100 or they would spill into the sub type field. The
     * BUILTINTYPES rows follow this order, so row i holds the variants of primary type i.
     */
    public static final int TYPE_BAR = 0x0000;
    public static final int TYPE_BENCH = 0x0001;
    public static final int TYPE_LINE = 0x0002;
    public static final int TYPE_AREA = 0x0003;
    public static final int TYPE_PIE = 0x0004;
    public static final int TYPE_BAR_LINE = 0x0005;
    public static final int TYPE_LINE_LINE = 0x0006;
    public static final int TYPE_BAR_AREA = 0x0007;
    public static final int TYPE_STOCK = 0x0008;
    public static final int TYPE_RADAR = 0x0009;
    public static final int TYPE_SCATTER = 0x000A;
    public static final int TYPE_BUBBLE = 0x000B;

	/**
	 * EFFECT_MASK is a negative int, but masking EFFECT_3D yields 0x10000000, which is positive.
	 */
	public static final int EFFECT_MASK = 0xF0000000;
	public static final int EFFECT_2D = 0x00000000;
	public static final int EFFECT_3D = 0x10000000;

	/**
	 * The sub type mask. This applies only to the primary chart.
	 *
	 */
	public static final int SUBTYPE_MASK = 0xFF00;

	/**
	 * The chart is in regular style.
	 *
	 */
	public static final int SUBTYPE_STACK = 0x0000;

	/**
	 * A percent based chart.
	 *
	 */
	public static final int SUBTYPE_PERCENT = 0x0100;

	/**
	 * The chart is in side by side style.
	 *
	 */
	public static final int SUBTYPE_SIDEBYSIDE = 0x0200;

	/**
	 * The chart is displayed as an array.
	 *
	 */
	public static final int SUBTYPE_ARRAY = 0x0300;

	/**
	 * Second sub type, one byte above SUBTYPE_MASK. SUBTYPE_STACK2 is zero, so a value with no
	 * second sub type set reads as stacked.
	 */
	public static final int SUBTYPE_MASK2 = 0xFF0000;
	public static final int SUBTYPE_STACK2 = 0x00000;
	public static final int SUBTYPE_PERCENT2 = 0x10000;
	public static final int SUBTYPE_SIDEBYSIDE2 = 0x20000;
	public static final int SUBTYPE_ARRAY2 = 0x30000;

	/* Axis type: one or two Y axes. */
	public static final int AXISTYPE_MASK = 0x0F000000;
	/**
	 * AXISTYPE_1Y is zero, so any value without the 2Y bit reads as a single Y axis.
	 */
	public static final int AXISTYPE_1Y = 0x00000000;
	public static final int AXISTYPE_2Y = 0x01000000;

	/* Built-in chart types: one row per primary chart type, each holding
	 * that type's variants. */ 
	public static final int[][] BUILTINTYPES = 
		{
			// Bar chart
			{
				EFFECT_2D|SUBTYPE_SIDEBYSIDE|TYPE_BAR,
				EFFECT_2D|SUBTYPE_STACK|TYPE_BAR, 
				EFFECT_2D|SUBTYPE_PERCENT|TYPE_BAR, 
				EFFECT_3D|SUBTYPE_SIDEBYSIDE|TYPE_BAR, 
				EFFECT_3D|SUBTYPE_STACK|TYPE_BAR, 
				EFFECT_3D|SUBTYPE_PERCENT|TYPE_BAR, 
				EFFECT_3D|SUBTYPE_ARRAY|TYPE_BAR
			},
			// Bench chart
			{
				EFFECT_2D|SUBTYPE_SIDEBYSIDE|TYPE_BENCH,
				EFFECT_2D|SUBTYPE_STACK|TYPE_BENCH, 
				EFFECT_2D|SUBTYPE_PERCENT|TYPE_BENCH, 
				EFFECT_3D|SUBTYPE_SIDEBYSIDE|TYPE_BENCH, 
				EFFECT_3D|SUBTYPE_STACK|TYPE_BENCH, 
				EFFECT_3D|SUBTYPE_PERCENT|TYPE_BENCH, 
				EFFECT_3D|SUBTYPE_ARRAY|TYPE_BENCH
			},
			// Line Chart
			{
				EFFECT_2D|SUBTYPE_ARRAY|TYPE_LINE,
				EFFECT_2D|SUBTYPE_STACK|TYPE_LINE,
				EFFECT_2D|SUBTYPE_PERCENT|TYPE_LINE,
				EFFECT_3D|SUBTYPE_ARRAY|TYPE_LINE
			},
			// Area Chart
			{
				EFFECT_2D|SUBTYPE_ARRAY|TYPE_AREA,
				EFFECT_2D|SUBTYPE_STACK|TYPE_AREA,
				EFFECT_2D|SUBTYPE_PERCENT|TYPE_AREA,
				EFFECT_3D|SUBTYPE_ARRAY|TYPE_AREA,
				EFFECT_3D|SUBTYPE_STACK|TYPE_AREA,
				EFFECT_3D|SUBTYPE_PERCENT|TYPE_AREA
			},
			// Pie Chart
			{
				EFFECT_2D|SUBTYPE_SIDEBYSIDE|TYPE_PIE,
				EFFECT_3D|SUBTYPE_SIDEBYSIDE|TYPE_PIE
			},
			// TYPE_BAR_LINE Chart
			{
				EFFECT_2D|AXISTYPE_2Y|SUBTYPE_ARRAY2|SUBTYPE_SIDEBYSIDE|TYPE_BAR_LINE,
				EFFECT_2D|AXISTYPE_2Y|SUBTYPE_ARRAY2|SUBTYPE_STACK|TYPE_BAR_LINE,
				EFFECT_2D|AXISTYPE_2Y|SUBTYPE_ARRAY2|SUBTYPE_PERCENT|TYPE_BAR_LINE,
				EFFECT_2D|AXISTYPE_2Y|SUBTYPE_STACK2|SUBTYPE_SIDEBYSIDE|TYPE_BAR_LINE,
				EFFECT_2D|AXISTYPE_2Y|SUBTYPE_STACK2|SUBTYPE_STACK|TYPE_BAR_LINE,
				EFFECT_2D|AXISTYPE_2Y|SUBTYPE_STACK2|SUBTYPE_PERCENT|TYPE_BAR_LINE
			},
			// TYPE_LINE_LINE
			{
				EFFECT_2D|AXISTYPE_2Y|SUBTYPE_ARRAY2|SUBTYPE_ARRAY|TYPE_LINE_LINE
			},
			// TYPE_BAR_AREA
			{
				EFFECT_2D|AXISTYPE_2Y|SUBTYPE_STACK2|SUBTYPE_SIDEBYSIDE|TYPE_BAR_AREA,
				EFFECT_2D|AXISTYPE_2Y|SUBTYPE_STACK2|SUBTYPE_STACK|TYPE_BAR_AREA,
				EFFECT_2D|AXISTYPE_2Y|SUBTYPE_STACK2|SUBTYPE_PERCENT|TYPE_BAR_AREA
			},
			// Stock Chart
			{
				EFFECT_2D|SUBTYPE_SIDEBYSIDE|TYPE_STOCK,
				EFFECT_2D|SUBTYPE_ARRAY|TYPE_STOCK
			},
			// Radar Chart
			{
				EFFECT_2D|SUBTYPE_SIDEBYSIDE|TYPE_RADAR
			},
			// Scatter Chart
			{
				EFFECT_2D|SUBTYPE_ARRAY|TYPE_SCATTER,
				EFFECT_2D|SUBTYPE_STACK|TYPE_SCATTER,
				EFFECT_2D|SUBTYPE_SIDEBYSIDE|TYPE_SCATTER
			},
			// Bubble Chart
			{
				EFFECT_2D|SUBTYPE_ARRAY|TYPE_BUBBLE
			},
		};

	private int chartType;
	private boolean multiPaper;

	/* Constructor: default values */

	public ChartTypeInfoVersion2()
	{
		// The default is the first built-in entry, a 2D side-by-side bar (0x0200).
		this(BUILTINTYPES[0][0], false);
	}

	/* Constructor:
	   	type		-	the chart type
	   	multiPaper	-	whether this is a multi paper chart */

	public ChartTypeInfoVersion2(int type, boolean multiPaper)
	{
		chartType = type;
		this.multiPaper = multiPaper;
	}

	/* Method to clone this object. */

	public Object clone()
	{
		// Both fields are primitives, so a new instance with the same values is a full copy.
		return new ChartTypeInfoVersion2(chartType, multiPaper);
	}

	/* Method to return whether this is a scatter chart or not */

	public boolean isScatterChart()
	{
		// Only the low byte is compared, so the effect, sub type and axis bits never change the
		// result.
		if (getPrimType(chartType) == TYPE_SCATTER)
			return true;

		return false;
	}

	/* Method to return whether this is a stock chart or not */

	public boolean isStockChart()
	{
		if (getPrimType(chartType) == TYPE_STOCK)
			return true;

		return false;
	}

	/* Method to return whether this is a bubble chart or not */

	public boolean isBubbleChart()
	{
		if (getPrimType(chartType) == TYPE_BUBBLE)
			return true;

		return false;
	}

	/* Method which loops through BUILTINTYPES to get the row and column of the
	 * given type. Returns {-1, -1} if the type is not found. */

	public static int[] getRowandCol(int type)
	{
		// This is a linear search in which the first match wins. A value not listed, such as 2D
		// array bar (0x0300), returns {-1, -1}, which callers must check before indexing. Example:
		// EFFECT_3D|SUBTYPE_PERCENT|TYPE_BAR = 0x10000100 gives {0, 5}.
		int[] rowcol = new int[2];
		rowcol[0] = -1;
		rowcol[1] = -1;

		// rows
		for (int i = 0; i < BUILTINTYPES.length; i++)
		{
			// columns
			for (int j = 0; j < BUILTINTYPES[i].length; j++)
   					if (type == ChartTypeInfoVersion2.BUILTINTYPES[i][j])
   					{
   						rowcol[0] = i;
   						rowcol[1] = j;
   						return rowcol;
   					}
		}

		return rowcol;
	}

	/* Method to extract the primary type */

	public static int getPrimType(int typeData)
	{
		return ((typeData) & TYPE_MASK);
	}

	/* Method to extract the effect (2D or 3D) */

	public static int getEffect(int typeData)
	{
		// The bits stay in place, so compare the result with EFFECT_2D or EFFECT_3D, not with 0 or
		// 1.
		return ((typeData) & EFFECT_MASK);
	}

	/* Method to extract the sub type */

	public static int getSubType(int typeData)
	{
		// The result is unshifted, e.g. 0x10000100 gives 0x0100, so compare it with the SUBTYPE_
		// constants.
		return ((typeData) & SUBTYPE_MASK);
	}

	/* Method to extract the second sub type */

	public static int getSubType2(int typeData)
	{
		return ((typeData) & SUBTYPE_MASK2);
	}

	/* Method to get axis type */

	public static int getAxisType(int typeData)
	{
		return ((typeData) & AXISTYPE_MASK);
	}

	/* Method as to whether this is a combined chart. */

	public boolean isCombinedChart()
	{
		// Only these three types pack a second sub type, and every built-in variant of them uses
		// AXISTYPE_2Y.
		switch (getPrimType(chartType))
		{
			case TYPE_BAR_LINE:
			case TYPE_LINE_LINE:
			case TYPE_BAR_AREA:
				return true;

		}

		return false;
	}

	public boolean isMultiDataChart()
	{
		// Combined, scatter, bubble and stock charts count as multi-data; bar, bench, line, area,
		// pie and radar do not.
		if (isCombinedChart() ||
			isScatterChart() ||
			isBubbleChart() ||
			isStockChart())
			return true;
			
		return false;
	}

	public boolean isMultiPaper()
	{
		return multiPaper;
	}

	public void setMultiPaper(boolean mp)
	{
		multiPaper = mp;
	}

	public int getChartType()
	{
		return chartType;
	}

	public void setChartType(int t)
	{
		chartType = t;
	}

}
