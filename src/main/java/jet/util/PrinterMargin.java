/*
 * Caches, for one page size in points, the printer margins in inches, stored as top, left, bottom
 * and right. matches accepts sizes within 2 points in each dimension, and getMargin returns a
 * fresh, possibly rounded copy turned for the orientation.
 */
package jet.util;

/**
 * This class is used to cache page sizes and their corresponding printer margins.  This class should only be used by the PrintToolkit class.
 *
 */

class PrinterMargin {
    int pageWidth;
    int pageHeight;

    double margin[] = new double[4];

    double[] getMargin(boolean isPortrait, int roundDecimals) {
		double[] outMargin = new double[4];
		if (isPortrait) {
			outMargin[0] = margin[0];
			outMargin[1] = margin[1];
			outMargin[2] = margin[2];
			outMargin[3] = margin[3];
		}else {
			// Landscape order is left, bottom, right, top.
			outMargin[0] = margin[1];
			outMargin[1] = margin[2];
			outMargin[2] = margin[3];
			outMargin[3] = margin[0];
		}
		// A roundDecimals of 0 or 1 returns the margins without rounding.
		if (roundDecimals>1) {
			outMargin[0] = convert(outMargin[0], roundDecimals);
			outMargin[1] = convert(outMargin[1], roundDecimals);
			outMargin[2] = convert(outMargin[2], roundDecimals);
			outMargin[3] = convert(outMargin[3], roundDecimals);
		}
		return (outMargin);
    }

    PrinterMargin(int pw, int ph, double top, double left, double bottom, double right) {
        pageWidth = pw;
        pageHeight = ph;

        margin[0] = top / PrintToolkit.pointsPerInch;
        margin[1] = left / PrintToolkit.pointsPerInch;
        margin[2] = bottom / PrintToolkit.pointsPerInch;
        margin[3] = right / PrintToolkit.pointsPerInch;
    }

	/**
	 * Rounds up to roundDecimals places. Example: 0.2513 with 2 gives a scale of 100 and 25.13, so
	 * it returns 26 / 100 = 0.26; an exact 0.25 comes back unchanged.
	 */
	private double convert(double num, int roundDecimals) {
		int i=1;
		do {
			i*=10;
		}while (--roundDecimals>0);
		double num10 = num * i;
		int num10int =(int)num10;
		if (num10int<num10 && num10-num10int != 0.0) {
			return((double)(num10int+1)/i);
		}else {
			return(num);
		}
	}

    boolean matches(int pw, int ph) {
		if ((Math.abs(pw-pageWidth)<3) && (Math.abs(ph-pageHeight)<3)) return(true);
		return(false);
    }
}
