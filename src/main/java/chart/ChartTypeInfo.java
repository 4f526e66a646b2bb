package chart;

/**
 *
 * <p>Title: ChartTypeInfo</p>
 * <p>Description: Tools for chart Type
 * pathname: chart.ChartTypeInfo</p>
 */

public final class ChartTypeInfo implements Cloneable {
	/**
	 * The primary type mask
	 */
	public final static int TYPE_MASK = 0x000000ff;

	/**
	 * The primary type of the bar chart
	 */
	public final static int TYPE_BAR = 0x0;

	/**
	 * The primary type of the bench chart
	 */
	public final static int TYPE_BENCH = 0x1;

	/**
	 * The primary type of the line chart
	 */
	public final static int TYPE_LINE = 0x2;

	/**
	 * The primary type of the area chart
	 */
	public final static int TYPE_AREA = 0x3;

	/**
	 * The primary type of the pie chart
	 */
	public final static int TYPE_PIE = 0x4;

	/**
	 * The primary type of the combination chart of bar and line
	 */
	public final static int TYPE_BAR_LINE = 0x5;

	/**
	 * The primary type of the line chart 2 Y coordinates
	 */
	public final static int TYPE_LINE_LINE = 0x6;

	/**
	 * The primary type of the combination chart of bar and area
	 */
	public final static int TYPE_BAR_AREA = 0x7;

	/**
	 * The primary type of the stock chart
	 */
	public final static int TYPE_STOCK = 0x8;

	/**
	 * The primary type of the radar chart
	 */
	public final static int TYPE_RADAR = 0x9;

	/**
	 * The primary type of the scatter chart
	 */
	public final static int TYPE_SCATTER = 0xa;

	/**
	 * The primary type of the bubble chart
	 */
	public final static int TYPE_BUBBLE = 0xb;

	/**
	 * The effect mask for 2D/3D type
	 */
	public final static int EFFECT_MASK = 0xf0000000;

	/**
	 * The effect type of 2D chart
	 */
	public final static int EFFECT_2D = 0x00000000;

	/**
	 * The effect type of 3D chart
	 */
	public final static int EFFECT_3D = 0x10000000;

	/**
	 * The sub type mask of all chart types
	 */
	public final static int SUBTYPE_MASK = 0x0000ff00;

	/**
	 * The sub type of the stacked bar chart
	 */
	public final static int SUBTYPE_STACK = 0x0;

	/**
	 * The sub type of the percent bar chart
	 */
	public final static int SUBTYPE_PERCENT = 0x100;

	/**
	 * The sub type of the side-by-side bar chart
	 */
	public final static int SUBTYPE_SIDEBYSIDE = 0x200;

	/**
	 * The sub type of the array bar chart
	 */
	public final static int SUBTYPE_ARRAY = 0x300;

	/**
	 * The sub type mask of second chart type (for combination charts)
	 */
	public final static int SUBTYPE_MASK2 = 0x00ff0000;

	/**
	 * The second sub type of the stacked chart
	 */
	public final static int SUBTYPE_STACK2 = 0x0;

	/**
	 * The second sub type of the percent chart
	 */
	public final static int SUBTYPE_PERCENT2 = 0x10000;

	/**
	 * The second sub type of the side-by-side chart
	 */
	public final static int SUBTYPE_SIDEBYSIDE2 = 0x20000;

	/**
	 * The second sub type of the array chart
	 */
	public final static int SUBTYPE_ARRAY2 = 0x30000;

	/**
	 * The axis type mask of the charts
	 */
	public final static int AXISTYPE_MASK = 0x0f000000;

	/**
	 * The axis type of the one Y-coordinate charts
	 */
	public final static int AXISTYPE_1Y = 0x00000000;

	/**
	 * The axis type of the two Y-coordinate charts
	 */
	public final static int AXISTYPE_2Y = 0x01000000;

	/**
	 * The built-in types
	 */
	public final static int[][] BUILTINTYPES = {
	/* Bar  */new int[] {
			TYPE_BAR | SUBTYPE_SIDEBYSIDE,
			TYPE_BAR | SUBTYPE_STACK,
			TYPE_BAR | SUBTYPE_PERCENT,
			TYPE_BAR | EFFECT_3D | SUBTYPE_SIDEBYSIDE,
			TYPE_BAR | EFFECT_3D | SUBTYPE_STACK,
			TYPE_BAR | EFFECT_3D | SUBTYPE_PERCENT,
			TYPE_BAR | EFFECT_3D | SUBTYPE_ARRAY},
	/* Bench*/new int[] {
			TYPE_BENCH | SUBTYPE_SIDEBYSIDE,
			TYPE_BENCH | SUBTYPE_STACK,
			TYPE_BENCH | SUBTYPE_PERCENT,
			TYPE_BENCH | EFFECT_3D | SUBTYPE_SIDEBYSIDE,
			TYPE_BENCH | EFFECT_3D | SUBTYPE_STACK,
			TYPE_BENCH | EFFECT_3D | SUBTYPE_PERCENT,
			TYPE_BENCH | EFFECT_3D | SUBTYPE_ARRAY},
	/* Line */new int[] {
			TYPE_LINE | SUBTYPE_ARRAY,
			TYPE_LINE | SUBTYPE_STACK,
			TYPE_LINE | SUBTYPE_PERCENT,
			TYPE_LINE | EFFECT_3D | SUBTYPE_ARRAY},
	/* Area */new int[] {
			TYPE_AREA | SUBTYPE_ARRAY,
			TYPE_AREA | SUBTYPE_STACK,
			TYPE_AREA | SUBTYPE_PERCENT,
			TYPE_AREA | EFFECT_3D | SUBTYPE_ARRAY,
			TYPE_AREA | EFFECT_3D | SUBTYPE_STACK,
			TYPE_AREA | EFFECT_3D | SUBTYPE_PERCENT},
	/* Pie  */new int[] {
			TYPE_PIE | SUBTYPE_SIDEBYSIDE,
			TYPE_PIE | EFFECT_3D | SUBTYPE_SIDEBYSIDE},
	/* B&L  */new int[] {
			TYPE_BAR_LINE | AXISTYPE_2Y | SUBTYPE_ARRAY2 | SUBTYPE_SIDEBYSIDE,
			TYPE_BAR_LINE | AXISTYPE_2Y | SUBTYPE_ARRAY2 | SUBTYPE_STACK,
			TYPE_BAR_LINE | AXISTYPE_2Y | SUBTYPE_ARRAY2 | SUBTYPE_PERCENT,
			TYPE_BAR_LINE | AXISTYPE_2Y | SUBTYPE_SIDEBYSIDE,
			TYPE_BAR_LINE | AXISTYPE_2Y | SUBTYPE_STACK,
			TYPE_BAR_LINE | AXISTYPE_2Y | SUBTYPE_PERCENT},
	/* L&L  */new int[] {
			TYPE_LINE_LINE | AXISTYPE_2Y | SUBTYPE_ARRAY2 | SUBTYPE_ARRAY},
	/* B&A  */new int[] {
			TYPE_BAR_AREA | AXISTYPE_2Y | SUBTYPE_SIDEBYSIDE,
			TYPE_BAR_AREA | AXISTYPE_2Y | SUBTYPE_STACK,
			TYPE_BAR_AREA | AXISTYPE_2Y | SUBTYPE_PERCENT},
	/*Stock*/new int[] {
			TYPE_STOCK | SUBTYPE_SIDEBYSIDE,
			TYPE_STOCK | SUBTYPE_ARRAY},
	/*Radar*/new int[] {
			TYPE_RADAR | SUBTYPE_SIDEBYSIDE},
	/*Scatt*/new int[] {
			TYPE_SCATTER | SUBTYPE_ARRAY,
			TYPE_SCATTER | SUBTYPE_STACK,
			TYPE_SCATTER | SUBTYPE_SIDEBYSIDE},
	/*Bubble*/new int[] {
			TYPE_BUBBLE | SUBTYPE_ARRAY}
	};
	private int chartType = -1;
	private boolean multiPaper = false;

	/**
	 * ChartTypeInfo constructor
	 */
	public ChartTypeInfo() {
		// Defaults to the first built-in type, a 2D side-by-side bar (0x200).
		this(BUILTINTYPES[0][0], false);
	}

	/**
	 * ChartTypeInfo constructor
	 * @param chartType int
	 * @param multiPaper boolean
	 */
	public ChartTypeInfo(int chartType, boolean multiPaper) {
		this.chartType = chartType;
		this.multiPaper = multiPaper;
	}

	/**
	 * To judge the chart type as Stock
	 * @return boolean
	 */
	public boolean isStockChart() {
		if (getPrimType(chartType) == TYPE_STOCK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * To judge the chart type as Scatter
	 * @return boolean
	 */
	public boolean isScatterChart() {
		if (getPrimType(chartType) == TYPE_SCATTER) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isMultiDataChart() {
		// Combined, scatter, bubble and stock charts count as multi-data.
		if (isCombinedChart() || isScatterChart() || isBubbleChart() ||
				isStockChart()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * To judge the chart type as Bubble
	 * @return boolean
	 */
	public boolean isBubbleChart() {
		if (getPrimType(chartType) == TYPE_BUBBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * To judge the chart type as combination
	 * @return boolean
	 */
	public boolean isCombinedChart() {
		switch (getPrimType(chartType)) {
			case TYPE_BAR_AREA:
			case TYPE_BAR_LINE:
			case TYPE_LINE_LINE:
				return true;
			default:
				return false;
		}
	}

	/**
	 * To set the multi paper mode
	 * @param multiPaper boolean
	 */
	public void setMultiPaper(boolean multiPaper) {
		this.multiPaper = multiPaper;
	}

	/**
	 * To get chart type
	 * @return int
	 */
	public int getChartType() {
		return chartType;
	}

	/**
	 * To set chart type
	 * @param chartType int
	 */
	public void setChartType(int chartType) {
		this.chartType = chartType;
	}

	/**
	 * To judge the multi paper mode
	 * @return boolean
	 */
	public boolean isMultiPaper() {
		return multiPaper;
	}

	/**
	 * To get the row and column of the type in BUILTINTYPES, or -1, -1 if absent
	 * @param type int
	 * @return int []
	 */
	public static int[] getRowandCol(int type) {
		// Rows of BUILTINTYPES follow the TYPE_ constants, so the row index equals the primary
		// type. The whole packed value must match, and the first match wins. TYPE_BAR | EFFECT_3D
		// | SUBTYPE_STACK gives {0, 4}.
		int ret[] = {
				-1, -1};

		for (int i = 0; i < BUILTINTYPES.length; i++) {
			for (int j = 0; j < BUILTINTYPES[i].length; j++) {
				if (type == BUILTINTYPES[i][j]) {
					ret[0] = i;
					ret[1] = j;
					return ret;
				}
			}
		}
		return ret;
	}

	/**
	 * Clone a ChartTypeInfo
	 * @return Object
	 */
	public Object clone() {
		// Builds a new instance directly instead of calling super.clone(), so no
		// CloneNotSupportedException can arise.
		return new ChartTypeInfo(this.chartType, this.multiPaper);
	}

	/**
	 * Get the primary type from the type of mixed values
	 * @param type int
	 * @return int
	 */
	public static int getPrimType(int type) {
		// A chart type packs fields into one int. Bits 0-7 hold the primary type and bits 8-15 the
		// sub type. Bits 16-23 hold the second sub type, bits 24-27 the axis type and bits 28-31
		// the effect. 0x01030005 has primary type 5.
		return type & TYPE_MASK;
	}

	/**
	 * Get the sub type from the type of mixed values
	 * @param type int
	 * @return int
	 */
	public static int getSubType(int type) {
		// SUBTYPE_STACK is 0, so a type with no sub type bits reads as stacked.
		return type & SUBTYPE_MASK;
	}

	public static int getAxisType(int type) {
		return type & AXISTYPE_MASK;
	}

	/**
	 * Get the second sub type from the type of mixed values
	 * @param type int
	 * @return int
	 */
	public static int getSubType2(int type) {
		return type & SUBTYPE_MASK2;
	}

	/**
	 * Get the effect type from the type of mixed values
	 * @param type int
	 * @return int
	 */
	public static int getEffect(int type) {
		// EFFECT_MASK covers the sign bit, so an effect field of 8 or more makes the whole type
		// negative. 2D is 0, the value for an absent effect.
		return type & EFFECT_MASK;
	}
}
