package chart.template;

import chart.data.ChartDataFilter;
import chart.graphics.ChartBackground;
import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;

import java.util.List;

/**
 * The <code>ChartLegendProperties</code> class defines the properties of the
 * legend.
 * 
 */
public class ChartLegendProperties extends ChartComponentProperties implements
		Cloneable {

	/**
	 * The placement of the legend.
	 */
	private int placement;

	/**
	 * A flag indicating that the legend should be laid out in a single row.
	 */
	private boolean showRow;

	/**
	 * A flag indicating that the legend should automatically find the best
	 * alignment.
	 */
	private boolean autoAlign;

	/**
	 * The icon drawing class.
	 */
	private ChartIcon icon;

	/**
	 * The text style used to draw the legend.
	 */
	private ChartTextStyle textStyle;

	/**
	 * The minimum gap to the chart border horizontally.
	 */
	private int minGapH;

	/**
	 * The minimum gap to the chart border vertically.
	 */
	private int minGapV;

	/**
	 * The alignment of text within the legend.
	 */
	private int textAlignment;

	/**
	 * The alignment of icons within the legend.
	 */
	private int iconAlignment;

	/**
	 * The horizontal spacing between legend items.
	 */
	private int labelHSpacing;

	/**
	 * The vertical spacing between legend items.
	 */
	private int labelVSpacing;

	/**
	 * The list of icon styles to be used instead of the default ones.
	 */
	private int[] iconStyleList;

	/**
	 * A flag indicating that the axis filter in the chart template should be used in the legend binding. If this property is set to false,
	 * the legend filter will be used by the legend to bind the data source.
	 */
	private boolean isUseAxisFilter;

	/**
	 * The filter to be used in legend dynamic binding.
	 */
	private ChartDataFilter legendFilter;

	/**
	 * A flag indicating that the ordinal of the series label elements inside the series group is the reverse of the official definition.
	 */
	private boolean reverseLabel;

	/**
	 * The label template that is to be bound to the legend data item.
	 */
	private ChartLabelProperties label;
	
	/**
	 * A flag indicating that the word wrap of legend label should be enabled.
	 */
	private boolean legendWordWrap;
	
	/**
	 * Sets the legend filter.
	 * @param filter the filter to be used in legend dynamic binding.
	 */
	public void setLegendFilter(ChartDataFilter filter) {
		// Null is accepted and is the default. Only the reference is kept, so later changes to the
		// filter object are seen by this legend.
		this.legendFilter = filter;
	}

	/**
	 * Gets the legend filter.
	 *
	 * @return the filter to be used in legend dynamic binding.
	 */
	public ChartDataFilter getLegendFilter() {
		return this.legendFilter;
	}

	/**
	 * Sets whether the legend should automatically find the best alignment.
	 * 
	 * @param isAutoAlign
	 *            a flag indicating that the legend should automatically find
	 *            the best alignment
	 */
	public void setAutoAlign(boolean isAutoAlign) {
		this.autoAlign = isAutoAlign;
	}

	/**
	 * Returns the style list of the icons.
	 * 
	 * @return the style list of the icons
	 */
	 public int[] getIconStyleList() {
		// The stored array itself is returned, so changes made to it by the caller change this
		// legend's icon styles directly.
		return this.iconStyleList;
	}

	/**
	 * Sets the style list of the icons.
	 * 
	 * @param list
	 *            the style list of the icons
	 */
	public void setIconStyleList(int[] list) {
		// The array is kept by reference, not copied. Null is allowed and is the default, meaning
		// no replacement styles are given.
		this.iconStyleList = list;
	}

	/**
	 * Gets the alignment of text within the legend.
	 * 
	 * @return the <code>textAlignment</code> value
	 */
	public int getTextAlignment() {
		return this.textAlignment;
	}

	/**
	 * Sets the alignment of text within the legend.
	 * 
	 * @param alignment
	 *            the alignment of text within the legend
	 */
	public void setTextAlignment(int alignment) {
		this.textAlignment = alignment;
	}

	/**
	 * Returns whether the ordinal of the series label elements inside the series group is the reverse of the official definition.
	 *
	 * @return a flag indicating that the ordinal of the series label elements
	 *         inside the series group is the reverse of the official definition
	 */
	public boolean isReverseLabel(){
		return this.reverseLabel;
	}	
	
	/**
	 * Gets the minimum gap to the chart border horizontally.
	 * 
	 * @return the <code>minGapH</code> value
	 */
	public int getMinGapH() {
		return this.minGapH;
	}

	/**
	 * Sets the minimum gap to the chart border horizontally.
	 * 
	 * @param gap
	 *            the minimum gap to the chart border horizontally
	 */
	public void setMinGapH(int gap) {
		this.minGapH = gap;
	}

	/**
	 * Gets the minimum gap to the chart border vertically.
	 * 
	 * @return the <code>minGapV</code> value
	 */
	public int getMinGapV() {
		return this.minGapV;
	}

	/**
	 * Sets the minimum gap to the chart border vertically.
	 * 
	 * @param gap
	 *            the minimum gap to the chart border vertically
	 */
	public void setMinGapV(int gap) {
		this.minGapV = gap;
	}

	/**
	 * Returns whether the legend should automatically find the best alignment.
	 * 
	 * @return a flag indicating that the legend should automatically find the
	 *         best alignment
	 */
	public boolean isAutoAlign() {
		return this.autoAlign;
	}

	/**
	 * Sets whether the legend should be laid out in a single row.
	 * 
	 * @param rowLayout
	 *            a flag indicating that the legend should be laid out in a
	 *            single row
	 */
	public void setShowRow(boolean rowLayout) {
		this.showRow = rowLayout;
	}

	/**
	 * Returns the placement of the legend.
	 * 
	 * @return the placement of the legend
	 */
	public int getPlacement() {
		return this.placement;
	}

	/**
	 * Sets the placement of the legend.
	 * 
	 * @param placement
	 *            the placement of the legend
	 */
	public void setPlacement(int placement) {
		this.placement = placement;
	}

	/**
	 * Returns <code>null</code> as a legend doesn't have any child.
	 * 
	 * @return <code>null</code>
	 */
	public List getChildren() {
		// Callers get null here, not an empty list, so any code that walks the children of a
		// component must check for null before iterating.
		return null;
	}

	/**
	 * Overridden. The operation doesn't take any effect.
	 * 
	 * @param prop
	 *            the
	 *            <code>ChartComponentProperties</code> object which is to be
	 *            added to the children list of this legend
	 */
	public void addChild(ChartComponentProperties prop) {

	}

	/**
	 * Overridden. The operation doesn't take any effect.
	 * 
	 * @param index
	 *            the index in the children list
	 * @param prop
	 *            the
	 *            <code>ChartComponentProperties</code> object which is to be
	 *            added to the children list of this legend
	 */
	public void addChild(int index, ChartComponentProperties prop) {

	}

	/**
	 * Returns whether the legend should be laid out in a single row.
	 * 
	 * @return a flag indicating that the legend should be laid out in a single
	 *         row
	 */
	public boolean isShowRow() {
		return this.showRow;
	}

	/**
	 * Returns whether the axis filter is to be used as the legend filter. The default value is true.
	 *
	 * @return The flag that indicates the axis filter is to be used as the legend filter.
	 */
	public boolean isUseAxisFilter() {
		return this.isUseAxisFilter;
	}

	/**
	 * Returns a copy of this
	 * <code>ChartLegendProperties</code> object.
	 * 
	 * @return a clone of this
	 *         <code>ChartLegendProperties</code> object
	 */
	public Object clone() {
		// The copy shares the icon, text style, legend filter, label template and icon style list
		// with this one, so changing any of them through either object shows in both.
		ChartLegendProperties temp = new ChartLegendProperties(placement,
				showRow, autoAlign, icon, textStyle, minGapH, minGapV, textAlignment,
				iconAlignment, labelHSpacing, labelVSpacing, isUseAxisFilter, legendFilter, reverseLabel, label, legendWordWrap);
		temp.iconStyleList = this.iconStyleList;
		// The background is the only member copied separately, so the copy can change its
		// background without affecting this object. If the background is null, this line throws a
		// NullPointerException.
		temp.background = (ChartBackground) this.background.clone();
		return temp;
	}

	/**
	 * Returns the horizontal spacing between items in the legend.
	 * 
	 * @return the gap between items in the legend
	 */
	public int getLabelHSpacing() {
		return this.labelHSpacing;
	}

	/**
	 * Sets the horizontal spacing between items in the legend.
	 * 
	 * @param labelGap
	 *            the horizontal spacing between items in the legend
	 */
	public void setLabelHSpacing(int labelGap) {
		this.labelHSpacing = labelGap;
	}

	/**
	 * Returns the vertical spacing between items in the legend.
	 * 
	 * @return the gap between items in the legend
	 */
	public int getLabelVSpacing() {
		return this.labelVSpacing;
	}

	/**
	 * Sets the vertical spacing between items in the legend.
	 * 
	 * @param labelGap
	 *            the vertical spacing between items in the legend
	 */
	public void setLabelVSpacing(int labelGap) {
		this.labelVSpacing = labelGap;
	}
	
	/**
	 * Returns whether the word wrap of legend label should be enabled.
	 * 
	 * @return true if the word wrap of legend label is enabled; otherwise, false.
	 */
	public boolean isLegendWordWrap(){
		return this.legendWordWrap;
	}

	/**
	 * Creates a
	 * <code>ChartLegendProperties</code> object with default parameters.
	 */
	public ChartLegendProperties() {
		// Every object-valued property gets a fresh instance here except the icon style list and
		// the legend filter, which start as null. Two default-built legends therefore share no
		// icon, text style or label object.
		super();

		this.placement = 2;
		this.showRow = true;
		this.autoAlign = false;
		this.icon = new ChartIcon(0, 12, 12);
		this.textStyle = new ChartTextStyle();
		this.minGapH = 5;
		this.minGapV = 5;
		this.textAlignment = 3;
		this.iconAlignment = 3;
		this.labelHSpacing = 5;
		this.labelVSpacing = 5;
		this.iconStyleList = null;
		this.label = new ChartLabelProperties();
		// The axis filter is used by default, which is why the legend filter may stay null after
		// construction.
		this.isUseAxisFilter = true;
		this.legendFilter = null;
		this.reverseLabel = false;
		this.legendWordWrap = true;
	}

	/**
	 * Creates a new
	 * <code>ChartLegendProperties</code> object with the specified parameters.
	 * 
	 * @param loc
	 *            the placement of the legend
	 * @param show
	 *            a flag indicating that the legend should be laid out in a
	 *            single row
	 * @param auto
	 *            a flag indicating that the legend should automatically find
	 *            the best alignment
	 * @param legIcon
	 *            the icon drawing class
	 * @param style
	 *            the text style used to draw the legend
	 * @param h
	 *            the minimum gap to the chart border horizontally
	 * @param v
	 *            the minimum gap to the chart border vertically
	 * @param align
	 *            the alignment of text within the legend
	 * @param iAlign
	 *            the alignment of icons within the legend
	 * @param hSpacing
	 *            the horizontal spacing between legend items
	 * @param vSpacing
	 *            the vertical spacing between legend items
	 * @param useAxisFilter
	 *            The flag that indicates the axis filter is to be used as the
	 *            legend filter.
	 * @param legendFilter
	 *            The filter to be used in legend dynamic binding.
	 * @param reverseLabel
	 *            A flag indicating that the ordinal of the series label elements inside the series group is the reverse of the official definition.
	 * @param label
	 * 			  The label template that is to be bound to the legend data item.
	 * @param aWordWrap
	 *            A flag indicating that the word wrap of legend label should be enabled.
	 */
	public ChartLegendProperties(int loc, boolean show, boolean auto,
			ChartIcon legIcon, ChartTextStyle style, int h, int v, int align,
			int iAlign, int hSpacing, int vSpacing, boolean useAxisFilter,
			ChartDataFilter legendFilter, boolean reverseLabel, ChartLabelProperties label, boolean aWordWrap) {
		// All arguments are stored as given, with no copying and no null checks. The icon style
		// list is not a parameter and is left null.
		super();

		this.placement = loc;
		this.showRow = show;
		this.autoAlign = auto;
		this.icon = legIcon;
		this.textStyle = style;
		this.minGapH = h;
		this.minGapV = v;
		this.textAlignment = align;
		this.iconAlignment = iAlign;
		this.labelHSpacing = hSpacing;
		this.labelVSpacing = vSpacing;
		this.isUseAxisFilter = useAxisFilter;
		this.legendFilter = legendFilter;
		this.reverseLabel = reverseLabel;
		this.label = label;
		this.legendWordWrap = aWordWrap;
	}

	/**
	 * Returns the icon drawing class.
	 * 
	 * @return the icon drawing class
	 */
	public ChartIcon getIcon() {
		return this.icon;
	}

	/**
	 * Sets the icon drawing class.
	 * 
	 * @param icon
	 *            the icon drawing class
	 */
	public void setIcon(ChartIcon icon) {
		this.icon = icon;
	}

	/**
	 * Gets the text style used to draw the legend.
	 * 
	 * @return the
	 *         <code>textStyle</code> value
	 */
	public ChartTextStyle getTextStyle() {
		return this.textStyle;
	}

	/**
	 * Sets the text style used to draw the legend.
	 * 
	 * @param style
	 *            the text style used to draw the legend
	 */
	public void setTextStyle(ChartTextStyle style) {
		this.textStyle = style;
	}

	/**
	 * Sets whether the axis filter should be used by the legend binding. If it
	 * is set to false, the legend filter will be used instead.
	 * 
	 * @param useAxisFilter
	 *            Indicates that the axis filter should be used by the legend
	 *            binding.
	 */
	public void setUseAxisFilter(boolean useAxisFilter){
		this.isUseAxisFilter = useAxisFilter;
	}
	
	/**
	 * Sets whether the word wrap of legend label should be enabled.
	 * @param aWordWrap a flag indicating that the word wrap should be enabled
	 */
	public void setLegendWordWrap(boolean aWordWrap) {
		this.legendWordWrap = aWordWrap;
	}
	
	/**
	 * Returns the icon alignment within a legend item.
	 * 
	 * @return The icon alignment
	 */
	public int getIconAlignment() {
		return this.iconAlignment;
	}

	/**
	 * Sets the icon alignment within a legend item.
	 * 
	 * @param align
	 *            The icon alignment
	 */
	public void setIconAlignment(int align) {
		this.iconAlignment = align;
	}
	
	/**
	 * Sets whether the ordinal of the series label elements inside the series group is the reverse of the official definition.
	 * @param isReverse a flag that marks whether the ordinal of the series label elements is to be reversed.
	 */
	public void setReverseLabel(boolean isReverse){
		this.reverseLabel = isReverse;
	}
	
	/**
	 * Returns the label template associated with the legend.
	 *
	 * @return The label template used by the legend.
	 */
	public ChartLabelProperties getLabel() {
		return this.label;
	}

	/**
	 * Sets the label template associated with the legend.
	 *
	 * @param aLabel The label template used by the legend.
	 */
	public void setLabel(ChartLabelProperties aLabel) {
		this.label = aLabel;
	}	
}
