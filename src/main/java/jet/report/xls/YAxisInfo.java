package jet.report.xls;

public class YAxisInfo extends AxisInfo {
	public static final byte NONE = 0;
	public static final byte INSIDE = 1;
	public static final byte OUTSIDE = 2;
	public static final byte CROSS = 3;
	/**
	 * AUTOMIN to AUTOCROSS occupy bits 0-4, so 31 sets all five. LOGSCALE, REVERSE and MAXCROSS
	 * are bits 5-7.
	 */
	public static final short AUTOMIN = 1;
	public static final short AUTOMAX = 2;
	public static final short AUTOMAJOR = 4;
	public static final short AUTOMINOR = 8;
	public static final short AUTOCROSS = 16;
	public static final short LOGSCALE = 32;
	public static final short REVERSE = 64;
	public static final short MAXCROSS = 128;
	double maxValue;
	double minValue;
	double increment;
	double crossValue;
	short autoFlags;

	public void setMinValue(double minVal) {
		minValue = minVal;
		// Zero means automatic: 0 or -0.0 sets AUTOMIN, and any other value, NaN included, clears
		// it. Through this setter a minimum of exactly 0 always stays automatic.
		if (minVal == 0) {
			setAutoMin(true);
		} else {
			setAutoMin(false);
		}
	}

	/**
	 * Retrieves the minValue property
	 *
	 * @return the minValue property
	 */
	public double getMinValue() {
		return minValue;
	}

	public void setCrossValue(double minVal) {
		crossValue = minVal;
		// This follows the same rule as setMinValue: 0 selects automatic crossing.
		if (minVal == 0) {
			setAutoCross(true);
		} else {
			setAutoCross(false);
		}
	}

	/**
	 * Retrieves the crossValue property
	 *
	 * @return the crossValue property
	 */
	public double getCrossValue() {
		return crossValue;
	}

	/**
	 * Checks if the autoMin property is set.
	 *
	 * @return the autoMin property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAutoMin() {
		if ((autoFlags & AUTOMIN) != AUTOMIN) {
			return false;
		}
		return true;
	}

	/**
	 * @exclude
	 */
	public YAxisInfo() {
		super();
		// 31 turns on AUTOMIN, AUTOMAX, AUTOMAJOR, AUTOMINOR and AUTOCROSS; the remaining flags
		// start clear.
		autoFlags = 31;
	}

	/**
	 * @exclude
	 */
	public YAxisInfo(LineFormatInfo axisLine, FontInfo titleFont, byte b, short str, boolean check, double max, double min, double cross) {
		super(axisLine, titleFont, b, str, check);
		maxValue = max;
		minValue = min;
		crossValue = cross;
		// 12 keeps only AUTOMAJOR and AUTOMINOR. Max, min and cross are then marked automatic only
		// when passed as 0.
		autoFlags = 12;
		if (max == 0) {
			setAutoMax(true);
		}
		if (min == 0) {
			setAutoMin(true);
		}
		if (cross == 0) {
			setAutoCross(true);
		}
	}

	public void setAutoMax(boolean autoMax) {
		autoFlags = (short) (autoMax ? autoFlags | AUTOMAX : ((autoFlags) & ~AUTOMAX));
	}

	public void setMaxValue(double maxVal) {
		maxValue = maxVal;
		if (maxVal == 0) {
			setAutoMax(true);
		} else {
			setAutoMax(false);
		}
	}

	/**
	 * Retrieves the maxValue property
	 *
	 * @return the maxValue property
	 */
	public double getMaxValue() {
		return maxValue;
	}

	/**
	 * Sets the increment property
	 *
	 * @param inc
	 * 		new value of the increment property
	 */
	public void setIncrement(double inc) {
		increment = inc;
		// Only a nonzero increment changes the flag; setting 0 afterwards does not turn AUTOMAJOR
		// back on.
		if (increment != 0) {
			setAutoMajor(false);
		}
	}

	/**
	 * Retrieves the increment property
	 *
	 * @return the increment property
	 */
	public double getIncrement() {
		return increment;
	}

	public void setAutoMajor(boolean major) {
		autoFlags = (short) (major ? autoFlags | AUTOMAJOR : ((autoFlags) & ~AUTOMAJOR));
	}

	/**
	 * Checks if the autoMax property is set.
	 *
	 * @return the autoMax property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAutoMax() {
		if ((autoFlags & AUTOMAX) != AUTOMAX) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the autoMajor property is set.
	 *
	 * @return the autoMajor property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAutoMajor() {
		if ((autoFlags & AUTOMAJOR) != AUTOMAJOR) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the autoMinor property
	 *
	 * @param autoMinor
	 * 		new value of the autoMinor property
	 */
	public void setAutoMinor(boolean autoMinor) {
		autoFlags = (short) (autoMinor ? autoFlags | AUTOMINOR : ((autoFlags) & ~AUTOMINOR));
	}

	/**
	 * Sets the autoCross property
	 *
	 * @param autoCross
	 * 		new value of the autoCross property
	 */
	public void setAutoCross(boolean autoCross) {
		autoFlags = (short) (autoCross ? autoFlags | AUTOCROSS : ((autoFlags) & ~AUTOCROSS));
	}

	public void setAutoMin(boolean min) {
		autoFlags = (short) (min ? autoFlags | AUTOMIN : ((autoFlags) & ~AUTOMIN));
	}

	/**
	 * Checks if the autoMinor property is set.
	 *
	 * @return the autoMinor property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAutoMinor() {
		if ((autoFlags & AUTOMINOR) != AUTOMINOR) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the autoCross property is set.
	 *
	 * @return the autoCross property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAutoCross() {
		if ((autoFlags & AUTOCROSS) != AUTOCROSS) {
			return false;
		}
		return true;
	}

}
