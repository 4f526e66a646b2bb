package chart.graphics;

import java.awt.Color;

/**
 * Shades of a color for the lit and shadowed sides of round items.
 */
public class ChartShading {

    /**
     * The color made lighter (amount &gt; 0) or darker (amount &lt; 0) by amount percent.
     */
    public static Color highlight(Color c, int amount) {
        return ChartGraphicsUtil.highlight(c, amount);
    }
}
