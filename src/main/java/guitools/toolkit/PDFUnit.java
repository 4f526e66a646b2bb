package guitools.toolkit;

/**
 * Unit conversions at the PDF resolution of 72 points per inch; the internal unit is
 * Unit.UNIT (5760) per inch, as in guitools.toolkit.Unit.
 */
public class PDFUnit {
	static final int RESOLUTION = 72;

	public static int getResolution() {
		return RESOLUTION;
	}

	public static double convertPixelToInch(int value) {
		return (double)value / RESOLUTION;
	}

	public static int convertInchToPixel(double inch) {
		return (int)Math.round(inch * RESOLUTION);
	}

	public static int convertPixelToUnit(int value) {
		return (int)Math.round(value * (double)Unit.UNIT / RESOLUTION);
	}

	public static int convertPixelToUnit(int value, int r) {
		return (int)Math.round(value * (double)Unit.UNIT / r);
	}

	public static int convertUnitToPixel(int value) {
		return (int)Math.round(value * (double)RESOLUTION / Unit.UNIT);
	}

	public static int convertUnitToPixel(int value, int r) {
		return (int)Math.round(value * (double)r / Unit.UNIT);
	}
}
