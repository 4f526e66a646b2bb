package chart.util;

/**
 * The logarithms of the log scale axes.
 */
public class ChartMath {

    public static double log10(double value) {
        return Math.log(value) / Math.log(10);
    }

    /**
     * The logarithm of a number; null stays null.
     */
    public static Number log10(Number value) {
        if (value == null) {
            return null;
        }
        return new Double(log10(value.doubleValue()));
    }

    public static double power10(double value) {
        return Math.pow(10, value);
    }
}
