package chart.data;

/**
 * The chart type codes of the chart data model. A code holds the primary type in bits 0-7, the
 * sub type in bits 8-11, the effect in bits 12-15 and the series type (the number of values per
 * item) in bits 16-23.
 */
public final class ChartTypeInfo {

    public static final int TYPE_MASK = 0x000000ff;
    public static final int TYPE_BAR = 0;
    public static final int TYPE_BENCH = 1;
    public static final int TYPE_LINE = 2;
    public static final int TYPE_AREA = 3;
    public static final int TYPE_PIE = 4;
    public static final int TYPE_RADAR = 5;
    public static final int TYPE_GAUGE = 6;
    public static final int TYPE_SURFACE = 7;
    public static final int TYPE_SCATTER = 8;
    public static final int TYPE_BUBBLE = 9;
    public static final int TYPE_STOCK = 10;

    public static final int SUBTYPE_MASK = 0x00000f00;
    public static final int SUBTYPE_STACK = 0x000;
    public static final int SUBTYPE_PERCENT = 0x100;
    public static final int SUBTYPE_SIDEBYSIDE = 0x200;
    public static final int SUBTYPE_ARRAY = 0x300;

    public static final int EFFECT_MASK = 0x0000f000;
    public static final int EFFECT_2D = 0x0000;
    public static final int EFFECT_3D = 0x1000;

    /**
     * The series type: how many values make one item (1 to 4).
     */
    public static final int SERIESTYPE_MASK = 0x00ff0000;
    public static final int SERIESTYPE_1V = 0x00000;
    public static final int SERIESTYPE_2V = 0x10000;
    public static final int SERIESTYPE_3V = 0x20000;
    public static final int SERIESTYPE_4V = 0x30000;

    /**
     * The built-in types, one row per primary type, in the order of the type dialog.
     */
    public static final int[][] BUILTINTYPES = {
        /* Bar */ {
            TYPE_BAR | SUBTYPE_SIDEBYSIDE, TYPE_BAR | SUBTYPE_STACK, TYPE_BAR | SUBTYPE_PERCENT,
            TYPE_BAR | EFFECT_3D | SUBTYPE_SIDEBYSIDE, TYPE_BAR | EFFECT_3D | SUBTYPE_STACK,
            TYPE_BAR | EFFECT_3D | SUBTYPE_PERCENT, TYPE_BAR | EFFECT_3D | SUBTYPE_ARRAY},
        /* Bench */ {
            TYPE_BENCH | SUBTYPE_SIDEBYSIDE, TYPE_BENCH | SUBTYPE_STACK, TYPE_BENCH | SUBTYPE_PERCENT,
            TYPE_BENCH | EFFECT_3D | SUBTYPE_SIDEBYSIDE, TYPE_BENCH | EFFECT_3D | SUBTYPE_STACK,
            TYPE_BENCH | EFFECT_3D | SUBTYPE_PERCENT, TYPE_BENCH | EFFECT_3D | SUBTYPE_ARRAY},
        /* Line */ {
            TYPE_LINE | SUBTYPE_ARRAY, TYPE_LINE | SUBTYPE_STACK, TYPE_LINE | SUBTYPE_PERCENT,
            TYPE_LINE | EFFECT_3D | SUBTYPE_ARRAY},
        /* Area */ {
            TYPE_AREA | SUBTYPE_ARRAY, TYPE_AREA | SUBTYPE_STACK, TYPE_AREA | SUBTYPE_PERCENT,
            TYPE_AREA | EFFECT_3D | SUBTYPE_ARRAY, TYPE_AREA | EFFECT_3D | SUBTYPE_STACK,
            TYPE_AREA | EFFECT_3D | SUBTYPE_PERCENT},
        /* Pie */ {
            TYPE_PIE | SUBTYPE_SIDEBYSIDE, TYPE_PIE | EFFECT_3D | SUBTYPE_SIDEBYSIDE},
        /* Radar */ {
            TYPE_RADAR | SUBTYPE_SIDEBYSIDE},
        /* Gauge: dial, bar, ball */ {
            TYPE_GAUGE | SUBTYPE_STACK, TYPE_GAUGE | SUBTYPE_PERCENT, TYPE_GAUGE | SUBTYPE_SIDEBYSIDE},
        /* Surface */ {
            TYPE_SURFACE | EFFECT_3D | SUBTYPE_ARRAY},
        /* Scatter: points, straight lines, smooth lines */ {
            TYPE_SCATTER | SERIESTYPE_2V | SUBTYPE_ARRAY, TYPE_SCATTER | SERIESTYPE_2V | SUBTYPE_STACK,
            TYPE_SCATTER | SERIESTYPE_2V | SUBTYPE_SIDEBYSIDE},
        /* Bubble */ {
            TYPE_BUBBLE | SERIESTYPE_3V | SUBTYPE_ARRAY},
        /* Stock: high-low, high-low-close, open-high-low-close */ {
            TYPE_STOCK | SERIESTYPE_2V | SUBTYPE_SIDEBYSIDE, TYPE_STOCK | SERIESTYPE_3V | SUBTYPE_SIDEBYSIDE,
            TYPE_STOCK | SERIESTYPE_4V | SUBTYPE_SIDEBYSIDE}
    };

    private ChartTypeInfo() {
    }

    public static int getPrimType(int type) {
        return type & TYPE_MASK;
    }

    public static int getSubType(int type) {
        return type & SUBTYPE_MASK;
    }

    public static int getEffect(int type) {
        return type & EFFECT_MASK;
    }

    public static int getSeriesType(int type) {
        return type & SERIESTYPE_MASK;
    }

    /**
     * The row and column of the type in BUILTINTYPES, or {-1, -1}.
     */
    public static int[] getIndexOfBuildInTypes(int type) {
        for (int i = 0; i < BUILTINTYPES.length; i++) {
            for (int j = 0; j < BUILTINTYPES[i].length; j++) {
                if (BUILTINTYPES[i][j] == type) {
                    return new int[] {i, j};
                }
            }
        }
        return new int[] {-1, -1};
    }
}
