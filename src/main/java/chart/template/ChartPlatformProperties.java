package chart.template;

import chart.graphics.ChartFillPattern;

import java.awt.Color;

/**
 * The <code>ChartPlatformProperties</code> class defines the entire chart
 * platform.
 * 
 */
public class ChartPlatformProperties extends ChartComponentProperties implements Cloneable {

	/**
	 * The x value of the upper left corner of the chart.
	 */
	private int x;

	/**
	 * The y value of the upper left corner of the chart.
	 */
	private int y;

	/**
	 * The width of the chart.
	 */
	private int width;

	/**
	 * The height of the chart.
	 */
	private int height;

	/**
	 * An array of patterns used to fill elements.
	 */
	private ChartFillPattern[] patterns;

	/**
	 * The flag indicating whether the legend should be displayed.
	 */
	private boolean showLegend;

	/**
	 * The flag indicating whether the chart is being dragged.
	 */
	private boolean isDrag;

	/**
	 * The auto adjust property.
	 */
	private boolean autoLayout;

	/**
	 * A flag indicating the legend has been relocated.
	 */
	private boolean legendRelocated;

	/**
	 * A flag indiciating the type has changed from 3D to 2D or vice versa.
	 */
	private boolean typeChanged;
	
	/**
	 * Indicates whether the anti-aliasing should be applied. The default value is true.
	 */
	private boolean antiAliasing;

	/**
	 * The background color of the parent composite.
	 */
	private Color parentBg;
	
	/**
	 * Gets the x value of the upper left corner of the chart.
	 * 
	 * @return the
	 *         <code>x</code> value
	 */
	public int getX() {
		return this.x;
	}

	/**
	 * Sets the x value of the upper left corner of the chart.
	 * 
	 * @param x the x value of the upper left corner of the chart
	 */
	public void setX(int x) {
		this.x = x;
	}

	/**
	 * Sets the parent background color.
	 * @param color The parent background color.
	 */
	public void setParentBg(Color color){
		this.parentBg = color;
	}
	
	/**
	 * Returns the parent background color.
	 */
	public Color getParentBg(){
		// This returns null until a color is set, because no constructor assigns it.
		return parentBg;
	}
	
	/**
	 * Returns whether the legend has been relocated.
	 *
	 * @return A flag indicating the legend has been relocated.
	 */
	public boolean isLegendRelocated() {
		return this.legendRelocated;
	}

	/**
	 * Sets whether the chart should display the legend.
	 * @param show Indicates that the legend should be displayed.
	 */
	public void setShowLegend(boolean show){
		this.showLegend = show;
	}
	
	/**
	 * Sets the typeChanged property.
	 * 
	 * @param isType
	 *            A flag indiciating the type has changed from 3D to 2D or vice
	 *            versa.
	 */
	public void setTypeChanged(boolean isType) {
		typeChanged = isType;
	}
	
	/**
	 * Returns whether the chart is being dragged or not.
	 * 
	 * @return A flag indicating the chart is being dragged or not.
	 */
	public boolean isDrag() {
		return this.isDrag;
	}

	/**
	 * Creates a
	 * <code>ChartPlatformProperties</code> object with default parameters.
	 */
	public ChartPlatformProperties() {
		super();

		this.x = 0;
		this.y = 0;
		// A default chart is 700 by 400 with its upper left corner at the origin.
		this.width = 700;
		this.height = 400;
		this.autoLayout = true;
		this.isDrag = false;
		this.legendRelocated = false;
		this.showLegend = true;
		this.typeChanged = false;
		this.antiAliasing = true;
		// With no patterns set, setPattern cannot be used until setPatterns supplies an array.
		this.patterns = null;
	}

	/**
	 * Gets the flag indicating whether the legend should be displayed.
	 * 
	 * @return the flag indicating whether the legend should be displayed
	 */
	public boolean isShowLegend() {
		return this.showLegend;
	}

	/**
	 * Gets whether the type has changed from 3D to 2D or vice versa.
	 * 
	 * @return A flag indiciating the type has changed from 3D to 2D or vice
	 *         versa.
	 */
	public boolean isTypeChanged() {
		return this.typeChanged;
	}

	/**
	 * Sets whether the anti-aliasing is enabled.
	 * @param useAntiAliasing
	 * 			  A flag that indicates whether the anti-aliasing is enabled.
	 */
	public void setAntiAliasing(boolean useAntiAliasing) {
		this.antiAliasing = useAntiAliasing;
	}

	/**
	 * Returns an array of patterns used to fill elements.
	 * 
	 * @return the patterns used to fill elements.
	 */
	public ChartFillPattern[] getPatterns() {
		return this.patterns;
	}

	/**
	 * Sets an array of patterns used to fill elements.
	 * 
	 * @param patterns
	 *            the patterns used to fill elements.
	 */
	public void setPatterns(ChartFillPattern[] patterns) {
		// The array is kept by reference, so later changes to it by the caller change this chart's
		// patterns. Null is the default and is accepted.
		this.patterns = patterns;
	}

	/**
	 * Sets the auto adjust property.
	 * 
	 * @param autoLayout
	 *            the auto adjust property.
	 */
	public void setAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout;
	}

	/**
	 * Returns whether anti-aliasing is enabled. The default value is true.
	 *
	 * @return The value indicating whether the anti-aliasing is enabled.
	 */
	public boolean isAntiAliasing() {
		return this.antiAliasing;
	}

	/**
	 * Sets a pattern to be used to fill elements.
	 * 
	 * @param index
	 *            The index of the pattern
	 * 
	 * @param pattern
	 *            the pattern used to fill elements.
	 */
	public void setPattern(int index, ChartFillPattern pattern) {
		// This writes into the array set through setPatterns. The array is null by default, so
		// this throws a NullPointerException until an array is set. An index outside the array
		// length throws an ArrayIndexOutOfBoundsException, and the write also changes the caller's
		// array, since it is not copied.
		this.patterns[index] = pattern;
	}

	/**
	 * Gets the y value of the upper left corner of the chart.
	 * 
	 * @return the
	 *         <code>y</code> value
	 */
	public int getY() {
		return this.y;
	}

	/**
	 * Sets the y value of the upper left corner of the chart.
	 * 
	 * @param y the y value of the upper left corner of the chart.
	 */
	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Gets the height of the chart.
	 * 
	 * @return the
	 *         <code>height</code> value
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * Sets the height of the chart.
	 * 
	 * @param height the height of the chart
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Gets the auto adjust property.
	 * 
	 * @return
	 *         <code>autoLayout</code>
	 */
	public boolean isAutoLayout() {
		return this.autoLayout;
	}

	/**
	 * Sets whether the legend has been relocated.
	 * 
	 * @param isDrag
	 *            whether the legend has been relocated.
	 */
	public void setLegendRelocated(boolean isDrag) {
		// Only the legend-relocated flag changes here, despite the parameter name. The dragging
		// flag is changed only by setDrag.
		this.legendRelocated = isDrag;
	}

	/**
	 * Indicates whether the chart is being dragged or not.
	 * 
	 * @param isDrag
	 *            whether the chart is being dragged or not.
	 */
	public void setDrag(boolean isDrag) {
		this.isDrag = isDrag;
	}

	/**
	 * Gets the width of the chart.
	 * 
	 * @return the
	 *         <code>width</code> value
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Sets the width of the chart.
	 * 
	 * @param width the width of the chart
	 */
	public void setWidth(int width) {
		this.width = width;
	}
}
