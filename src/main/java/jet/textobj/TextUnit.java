/*
 * Static conversions between screen pixels, twips, an 80-per-pixel unit and font points, based on
 * a default of 72 dpi and a resolution read once from Unit.getResolution when the class loads. At
 * equal resolutions each conversion just multiplies or divides by its factor; otherwise it also
 * scales by 72/resolution.
 */
package jet.textobj;

import guitools.toolkit.Unit;

/**
 * This class supports obtaining the numeric value of the length in TWIP for
 * inputs in PIXEL, or the reversed operation.<br>
 */
/**
 * Basic unit convertion:
 * <br>
 * Pixel < Twip < Unit
 */
public class TextUnit {
    static int defaultResolution = 72;
    static int resolution = Unit.getResolution ();
    static boolean sameResolution = (defaultResolution == resolution ? true : false);
    // 1 screen pixel = 1/72 inch = 1/72*72*20 twips = 20 twips
    static int twipFactor = 20;
    static int fontFactor = 72;
    static int unitFactor = 80;

    /**
     * At 96 dpi, 96 pixels give 96*20*72/96 = 1440 twips. The arithmetic is integer, so Math.round
     * receives an already truncated value.
     */
    public static int convertPixelToTwip(int length) {
        if (sameResolution)
    	    return Math.round(length * twipFactor);
    	else
    	    return Math.round(length * twipFactor * defaultResolution / resolution);
    }

    public static int convertPixelToUnit(int length) {
        if (sameResolution)
    	    return Math.round(length * unitFactor);
    	else
    	    return Math.round(length * unitFactor * defaultResolution / resolution);
    }

    public static int getUnitFactor(){
        return unitFactor;
    }

    public static int getDefaultResolution(){
        return defaultResolution;
    }
    /**
     * At 72 dpi, 100 units give 100/80 = 1, since integer division truncates before Math.round.
     */
    public static int convertUnitToPixel(int twips) {
        if (sameResolution)
    	    return Math.round(twips / unitFactor);
    	else
    	    return Math.round(twips * resolution / (defaultResolution * unitFactor));
    }

    public static int getTwipFactor(){
        return twipFactor;
    }
    /**
     * At 96 dpi, 16 pixels give Math.round(16f*72/96) = 12 points. At 72 dpi a pixel equals a
     * point.
     */
    public static int convertPixelToFontSize(int height) {
        System.out.println("pixel=" + height);
        if (sameResolution)
    	    return height * fontFactor / defaultResolution;
    	else
    	    return Math.round((float)height * fontFactor / resolution);
    }

    public static int convertFontSizeToPixel(int height) {
        if (sameResolution)
    	    return Math.round(height * defaultResolution / fontFactor);
    	else
    	    return Math.round((float)height * resolution / fontFactor);
    }
    public static int getFontFactor(){
        return fontFactor;
    }

    /**
     * At 96 dpi, 1440 twips give 1440*96/(72*20) = 96 pixels.
     */
    public static int convertTwipToPixel(int twips) {
        if (sameResolution)
    	    return Math.round(twips / twipFactor);
    	else
    	    return Math.round(twips * resolution / (defaultResolution * twipFactor));
    }

}
