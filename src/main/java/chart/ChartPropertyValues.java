package chart;

import chart.graphics.ChartIcon;

/**
 * Shared default values of the chart properties.
 */
public class ChartPropertyValues {

    /**
     * The default colors of the series, 0xRRGGBB.
     */
    public static final int[] DEFAULTCOLORS = {
        0x3366cc, 0xdc3912, 0xff9900, 0x109618, 0x990099, 0x0099c6, 0xdd4477, 0x66aa00,
        0xb82e2e, 0x316395, 0x994499, 0x22aa99, 0xaaaa11, 0x6633cc, 0xe67300, 0x8b0707
    };

    public static final int COLORLENGTH = DEFAULTCOLORS.length;

    /**
     * The name of a built-in icon style.
     */
    public static String getIconStyleString(int index) {
        return ChartIcon.getBuiltinIcons()[index];
    }
}
