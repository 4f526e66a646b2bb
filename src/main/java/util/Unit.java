/*
 * Static unit conversions and lookup tables for page layout. Lengths are kept as internal pixels
 * at DPI per inch. They are converted to and from inches and millimetres, and to screen pixels at
 * a given screen DPI, scaled by a shared zoom factor. Integer codes index parallel name arrays,
 * and paper names map to sizes in PAPER_SIZES, which getPaperSize and getPaper convert to internal
 * pixels the same way. The zoom factor and precision are static, so a change to either applies to
 * every caller.
 */
package util;

import java.awt.Dimension;

public class Unit {
	/**
	 * DPI is the number of internal pixels per inch for conversions without a screen DPI. The code
	 * groups index the name arrays: INCH/MM index UNIT_NAMES, PORTRAIT/LANDSCAPE index
	 * ORIENTATION_NAMES, CENTER..STRETCH index MODE, GT..NE index CONDITION_SYMBOLS and AND..NON
	 * index RELATIVE_NAMES. TOP/BOTTOM and LEFT/RIGHT are 1 and 2, after "Center" at 0 in the
	 * alignment arrays. TRANSPARENT is the alpha mask tested by determineColor.
	 */
	public static final int
			DPI = 5760,
			INCH = 0, MM = 1,
			TRANSPARENT = 0xFF000000,
			PORTRAIT = 0, LANDSCAPE = 1,
			CENTER = 0, TILE = 1, STRETCH = 2,
			TOP = 1, BOTTOM = 2, LEFT = 1, RIGHT = 2,
			GT = 0, GE = 1, LT = 2, LE = 3, EQ = 4, NE = 5,
			AND = 0, OR = 1, NON = 2;
	public static final float RATE = 25.4f;
	public static final String NULL = "NULL";

	static final String[] CONDITION_SYMBOLS = new String[] {
			">", ">=", "<", "<=", "==", "!=" };

	static final String[] RELATIVE_NAMES = new String[] {
			"and", "or", "non" };

	static final String[] MODE = new String[] {
			"Center", "Tile", "Stretch" };

	static final String[] HALIGN_NAMES = new String[] {
			"Center", "Left", "Right" };

	static final String[] VALIGN_NAMES = new String[] {
			"Center", "Top", "Bottom" };

	static final String[] ORIENTATION_NAMES = new String[] {
			"Portrait", "Landscape" };

	/**
	 * Index-parallel with PAPER_SIZES. The last name, "Custom size", has no size, and both lookups
	 * start their scan one before it.
	 */
	static final String[] PAPER_NAMES = new String[] {
			"Letter", "Legal", "Executive", "4A0", "2A0", "A0", "A1",
			"A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9", "A10", "B0", "B1",
			"B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10", "C0", "C1",
			"C2", "C3", "C4", "C5", "C6", "C7", "C8", "RA0", "RA1", "RA2", "SRA0",
			"SRA1", "RSA2", "Envelope C3", "Envelope B4", "Envelope C4", "Envelope B5",
			"Envelope C5", "Envelope B6/C4", "Envelope B6", "Envelope C6",
			"Envelope DL", "Envelope C7/6", "Envelope C7", "Custom size" };

	// Sizes in thousandths of a millimetre; "Custom size" has no entry.
	static final int[][] PAPER_SIZES = new int[][] {
			{216000, 279400}, {216000, 355600}, {184150, 266700}, {1682000, 2378000}, {1189000, 1682000},
			{841000, 1189000}, {594000, 841000}, {420000, 594000}, {297000, 420000}, {210000, 297000},
			{148000, 210000}, {105000, 148000}, {74000, 105000}, {52000, 74000}, {37000, 52000},
			{26000, 37000}, {1000000, 1414000}, {707000, 1000000}, {500000, 707000}, {353000, 500000},
			{250000, 353000}, {176000, 250000}, {125000, 176000}, {88000, 125000}, {62000, 88000},
			{44000, 62000}, {31000, 44000}, {917000, 1297000}, {648000, 917000}, {458000, 648000},
			{324000, 458000}, {229000, 324000}, {162000, 229000}, {114000, 162000}, {81000, 114000},
			{57000, 81000}, {860000, 1220000}, {610000, 860000}, {430000, 610000}, {900000, 1280000},
			{640000, 900000}, {450000, 640000}, {324000, 458000}, {250000, 353000}, {229000, 324000},
			{176000, 250000}, {162000, 229000}, {125000, 324000}, {125000, 176000}, {114000, 162000},
			{110000, 220000}, {81000, 162000}, {81000, 114000} };

	static final String[] UNIT_NAMES = new String[] { "Inch", "mm" };

	/**
	 * Shared by every caller; setPrecision ignores negative values.
	 */
	static int precision = 2;
	/**
	 * Multiplied into every screen-DPI conversion. setZoomFactor accepts only positive values, so
	 * the divisions by factor in pixelToInch and pixelToMM always divide by a positive number.
	 */
	static float factor = 1.0f;

	public static int getPrecision() {
		return precision;
	}

	public static String getOrientation(int orientation) {
		// These lookups do no range check, so an out-of-range code throws
		// ArrayIndexOutOfBoundsException.
		return ORIENTATION_NAMES[orientation];
	}

	public static String getRelative(int relative) {
		return RELATIVE_NAMES[relative];
	}

	public static Dimension getPaperSize(String name, int orientation) {
		Dimension dim = null;

		// Scans from the end. An unknown name, or an orientation other than PORTRAIT or LANDSCAPE,
		// returns null. For example, "A4" is 210 by 297 mm, which truncates to 47622 by 67351
		// pixels, and LANDSCAPE swaps them.
		for (int i = PAPER_NAMES.length - 1; --i >= 0;) {
			if (PAPER_NAMES[i].equals(name)) {
				int x = mmToPixel(PAPER_SIZES[i][0] / 1000f);
				int y = mmToPixel(PAPER_SIZES[i][1] / 1000f);
	
				switch (orientation) {
				case PORTRAIT:
					dim = new Dimension(x, y);
					break;

				case LANDSCAPE:
					dim = new Dimension(y, x);
					break;
				}
	
				break;
			}
		}

		return dim;
	}

	public static float mmToInch(float mm) {
		return mm / 25.4f;
	}

	public static float pixelToInch(int pixel) {
		return (float)pixel / DPI;
	}

	public static float pixelToInch(int pixel, int screenDPI) {
		return (float)pixel / screenDPI / factor;
	}

	public static String getHAlignment(int align) {
		return HALIGN_NAMES[align];
	}

	public static String getMode(int type) {
		return MODE[type];
	}

	public static String getVAlignment(int align) {
		return VALIGN_NAMES[align];
	}

	/**
	 * A size matches only if it equals exactly a stored size converted to pixels as in
	 * getPaperSize. Anything else gives "Custom size".
	 */
	public static String getPaper(int x, int y, int orientation) {
		// Sizes that occur twice, such as C4 and Envelope C4, match the later name first, because
		// the scan runs from the end.
		for (int i = PAPER_NAMES.length - 1; --i >= 0;) {
			int w = mmToPixel(PAPER_SIZES[i][0] / 1000f);
			int h = mmToPixel(PAPER_SIZES[i][1] / 1000f);

			switch (orientation) {
			case PORTRAIT:
				if (x == w && y == h) {
					return PAPER_NAMES[i];
				}

				break;

			case LANDSCAPE:
				if (y == w && x == h) {
					return PAPER_NAMES[i];
				}

				break;
			}
		}

		return PAPER_NAMES[PAPER_NAMES.length - 1];
	}

	public static String getUnitName(int unit) {
		// Any code other than 0 or 1 falls back to "Inch".
		return UNIT_NAMES[(unit < 0 || unit > 1) ? 0 : unit];
	}

	public static int getUnitType(String name) {
		// Exact, case-sensitive match; an unknown name gives -1.
		for (int i = UNIT_NAMES.length; --i >= 0;) {
			if (name.equals(UNIT_NAMES[i])) {
				return i;
			}
		}

		return -1;
	}

	public static int inchToPixel(float inch) {
		// Truncates toward zero, so 0.5 inch gives 2880 and a tiny fraction of a pixel is lost.
		return (int)(inch * DPI);
	}

	public static int inchToPixel(float inch, int screenDPI) {
		// For example, at screen DPI 96 and zoom 2, one inch gives 192 pixels, and
		// pixelToInch(192, 96) turns them back into 1.
		return (int)(inch * screenDPI * factor);
	}

	public static void setZoomFactor(float factor) {
		if (factor > 0.0f) {
			Unit.factor = factor;
		}
	}

	public static float getZoomFactor() {
		return factor;
	}

	public static String getCondition(int condition) {
		return CONDITION_SYMBOLS[condition];
	}

	public static float inchToMM(float inch) {
		return inch * 25.4f;
	}

	public static int mmToPixel(float mm) {
		// For example, 25.4 mm gives exactly 5760, one inch.
		return (int)(mm / 25.4f * DPI);
	}

	public static int mmToPixel(float mm, int screenDPI) {
		return (int)(mm / 25.4f * screenDPI * factor);
	}

	public static float pixelToMM(int pixel) {
		return pixel / (float)DPI * 25.4f;
	}

	public static float pixelToMM(int pixel, int screenDPI) {
		return pixel * 25.4f / screenDPI / factor;
	}

	/**
	 * The RATE parameter hides the class constant and gives the external units per inch. At RATE
	 * 96 and zoom 1, 5760 internal gives 96, and externalToInternal maps 96 back to 5760.
	 * Truncation on each side means one external unit maps to 60, not a fraction.
	 */
	public static int internalToExternal(int internal, int RATE) {
		return (int)(internal / (float)DPI * RATE * factor);
	}

	public static int externalToInternal(int external, int RATE) {
		return (int)(external / (float)RATE / factor * DPI);
	}

	public static void setPrecision(int prec) {
		if (prec >= 0) {
			precision = prec;
		}
	}
}
