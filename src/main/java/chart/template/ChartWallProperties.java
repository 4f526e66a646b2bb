package chart.template;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

/**
 * The <code>ChartWallProperties</code> class specifies the properties of the wall of
 * 3D charts.
 * 
 */
public class ChartWallProperties implements Cloneable {

	/**
	 * Indicates whether the wall is to be bounded.
	 */
	private boolean boundFill;

	/**
	 * The pen to be used to draw the wall.
	 */
	private ChartPenStyle border;

	/**
	 * The primary fill pattern of the wall.
	 */
	private ChartFillPattern pattern1;

	/**
	 * The complementary fill pattern of the wall.
	 */
	private ChartFillPattern pattern2;

	/**
	 * Creates a new
	 * <code>ChartWallProperties</code> object.
	 */
	public ChartWallProperties() {
		super();

		// The flag starts false even though a complementary pattern is set just below. It is set
		// directly here rather than through setPattern2, which would have set it to true.
		this.boundFill = false;
		this.border = new ChartPenStyle();
		this.pattern1 = new ChartColorPattern(new Color(0xFFFFFF));
		this.pattern2 = new ChartColorPattern(new Color(210, 210, 218));
	}

	/**
	 * Creates a
	 * <code>ChartWallProperties</code> object with the specified primary
	 * pattern only; the border and the complementary pattern stay unset.
	 * 
	 * @param p
	 *            the primary fill pattern of the wall.
	 */
	public ChartWallProperties(ChartFillPattern p) {
		// The border and the complementary pattern stay null and the bounded flag stays false, so
		// callers must set them before use.
		this.pattern1 = p;
	}

	/**
	 * Gets the pen to be used to draw the wall.
	 * 
	 * @return the pen to be used to draw the wall.
	 */
	public ChartPenStyle getBorder() {
		return this.border;
	}

	/**
	 * Sets the pen to be used to draw the wall.
	 * 
	 * @param pen
	 *            the pen to be used to draw the wall.
	 */
	public void setBorder(ChartPenStyle pen) {
		this.border = pen;
	}

	/**
	 * Sets whether the wall is to be bounded.
	 * 
	 * @param isBound
	 *            Indicates whether the wall is to be filled with different
	 *            colors.
	 */
	public void setBoundFill(boolean isBound) {
		this.boundFill = isBound;
	}

	/**
	 * Returns the complementary fill pattern of the wall.
	 * 
	 * @return the complementary fill pattern of the wall.
	 */
	public ChartFillPattern getPattern2() {
		return this.pattern2;
	}

	/**
	 * Sets the complementary fill pattern of the wall.
	 * 
	 * @param pattern
	 *            the complementary fill pattern of the wall.
	 */
	public void setPattern2(ChartFillPattern pattern) {
		this.pattern2 = pattern;

		// This keeps the bounded flag in step with the complementary pattern. A null pattern
		// clears the flag and any other pattern sets it, overriding an earlier setBoundFill call.
		if (pattern == null) {
			this.boundFill = false;
		} else {
			this.boundFill = true;
		}
	}

	/**
	 * Gets whether the wall is to be bounded.
	 * 
	 * @return Whether the wall is to be bounded.
	 */
	public boolean isBoundFill() {
		return this.boundFill;
	}

	/**
	 * Gets the primary fill pattern of the wall.
	 * 
	 * @return the primary fill pattern of the wall.
	 */
	public ChartFillPattern getPattern1() {
		return this.pattern1;
	}

	/**
	 * Sets the primary fill pattern of the wall.
	 * 
	 * @param pattern
	 *            the primary fill pattern of the wall.
	 */
	public void setPattern1(ChartFillPattern pattern) {
		this.pattern1 = pattern;
	}

	/**
	 * Creates a copy of this
	 * <code>ChartWallProperties</code> object. The primary fill pattern is
	 * the only property to be kept.
	 * 
	 * @return a copy of this
	 *         <code>ChartWallProperties</code> object
	 */
	public Object clone() {
		// The copy shares the same primary pattern object, with a null border, a null
		// complementary pattern and the bounded flag false.
		return new ChartWallProperties(this.pattern1);
	}
}
