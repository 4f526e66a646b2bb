package chart.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Text helpers for drawing chart labels.
 */
public class ChartRenderTools {

    /**
     * The value as text, cut to scale decimal places and to at most precision digits, without
     * trailing zeros. 1234.5678 with scale 2 and precision 6 gives "1234.56".
     */
    public static String truncate(double value, int scale, int precision) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal d = BigDecimal.valueOf(value);
        if (scale >= 0) {
            d = d.setScale(scale, RoundingMode.DOWN);
        }
        if (precision > 0 && d.precision() > precision) {
            d = d.round(new MathContext(precision, RoundingMode.DOWN));
        }
        d = d.stripTrailingZeros();
        if (d.signum() == 0) {
            return "0";
        }
        return d.toPlainString();
    }

    /**
     * The bounds of the text in the font.
     */
    public static Rectangle2D getStringBounds(String text, FontRenderContext frc, Font font) {
        return font.getStringBounds(text, frc);
    }
}
