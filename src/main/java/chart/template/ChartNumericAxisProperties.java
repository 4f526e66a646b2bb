package chart.template;

import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

/**
 * The <code>ChartNumericAxisProperties</code> class defines properties of the
 * numeric axis.
 * 
 */
public class ChartNumericAxisProperties extends ChartAxisProperties implements
		Cloneable {

	/**
	 * The maximum value that can be shown on the axis.
	 */
	private float maxValue;

	/**
	 * The minimum value that can be shown on the axis.
	 */
	private float minValue;

	/**
	 * The number of the intervals on the numeric axis in addition to the
	 * automatic number determining method.
	 */
	private int numOfTickMarks;

	/**
	 * The increment value between major tick marks on the numeric axis in
	 * addition to the automatic number determining method.
	 */
	private float axisIncrement;

	/**
	 * The precision for labels. The value indicates the maximum number of
	 * digits kept.
	 */
	private int labelPrecision;

	/**
	 * The scale for labels. In other words, the labels are kept <i>labelScale</i> 
	 * decimal places.
	 */
	private int labelScale;

	/**
	 * A flag indicating whether the label start value is used.
	 */
	private boolean useLabelStartValue;
	
	/**
	 * The start value of the labels.
	 */
	private float labelStartValue;
	
	/**
	 * Returns the start value of the labels.
	 * @return The start value of the labels.
	 */
	public float getLabelStartValue(){
		return this.labelStartValue;
	}
	
	/**
	 * Sets the start value of the labels.
	 * @param aStartValue The start value of the labels.
	 */
	public void setLabelStartValue(float aStartValue){
		// Storing a start value does not switch it on. The flag set by setUseLabelStartValue must
		// also be true.
		this.labelStartValue = aStartValue;
	}
	
	/**
	 * Returns the minimum value that can be shown on the numeric axis.
	 * 
	 * @return the minimum value that can be shown on the numeric axis
	 */
	public float getMinValue() {
		return this.minValue;
	}

	/**
	 * Sets the minimum value that can be shown on the numeric axis.
	 * 
	 * @param value the minimum value that can be shown on the numeric axis
	 */
	public void setMinValue(float value) {
		this.minValue = value;
	}

	/**
	 * Sets whether the label start value is used.
	 * 
	 * @param enabled A flag indicating whether the label start value is used.
	 */
	public void setUseLabelStartValue(boolean enabled){
		this.useLabelStartValue = enabled;
	}
	
	/**
	 * Creates a
	 * <code>ChartNumericAxisProperties</code> object with default parameters.
	 */
	public ChartNumericAxisProperties(){
		super();
		
		// Minimum and maximum both start at 0.0f. No setter checks that the minimum stays at or
		// below the maximum.
		this.maxValue = 0.0f;
		this.minValue = 0.0f;
		// Both the tick mark count and the increment start at -1 rather than 0, a value that no
		// real count or increment takes.
		this.numOfTickMarks = -1;
		this.axisIncrement = -1;
		// For example, 1234.57 has six digits and two decimal places, so it fits both of these
		// defaults.
		this.labelPrecision = 6;
		this.labelScale = 2;
		this.useLabelStartValue = false;
		this.labelStartValue = 0.0f;
	}
	/**
	 * Creates a new
	 * <code>ChartNumericAxisProperties</code> object with the specified
	 * parameters.
	 * 
	 * @param lableAxisGap the gap between labels and the axis
	 * @param lableStyle the text style used to draw labels
	 * @param axisPen the pen style used to draw the axis
	 * @param tickPen the pen style used to draw tick marks
	 * @param tickType the type of tick mark
	 * @param showAxis a flag indicating that the axis should be shown
	 * @param showLabel a flag indicating that the label should be shown
	 * @param tickLen the length of tick mark in pixel
	 * @param axisThickness the thickness of the axis
	 * @param freq the frequency of labels to be shown
	 * @param insetVGap the vertical inset of axis labels
	 * @param max the maximum value that can be shown on the numeric axis
	 * @param min the minimum value that can be shown on the numeric axis
	 * @param numOfTickMarks the number of the intervals on the numeric axis in
	 * addition to the automatic number determining method
	 * @param axisIncrement the increment value between major tick marks on the
	 * numeric axis in addition to the automatic number determining method
	 */
	public ChartNumericAxisProperties(int lableAxisGap, ChartTextStyle lableStyle,
			ChartPenStyle axisPen, ChartPenStyle tickPen, int tickType,
			boolean showAxis, boolean showLabel, int tickLen, int axisThickness,
			int freq, int insetVGap, float max, float min, int numOfTickMarks,
			float axisIncrement) {
		// Label precision, label scale and the label start value settings are not set here. They
		// keep the Java defaults of 0, 0, false and 0.0f instead of the 6 and 2 set by the
		// no-argument constructor.
		super(lableAxisGap, lableStyle, axisPen, tickPen, tickType, showAxis,
				showLabel, tickLen, axisThickness, freq, insetVGap);

		this.maxValue = max;
		this.minValue = min;
		this.numOfTickMarks = numOfTickMarks;
		this.axisIncrement = axisIncrement;
	}

	/**
	 * Gets the number of the intervals on the numeric axis in addition to the
	 * automatic number determining method.
	 * 
	 * @return the
	 *         <code>numOfTickMarks</code> value
	 */
	public int getNumOfTickMarks() {
		return this.numOfTickMarks;
	}

	/**
	 * Sets the number of the intervals on the numeric axis in addition to the
	 * automatic number determining method.
	 * 
	 * @param num the number of the intervals on the numeric axis in addition to
	 * the automatic number determining method
	 */
	public void setNumOfTickMarks(int num) {
		this.numOfTickMarks = num;
	}

	/**
	 * Gets the precision for labels.
	 * 
	 * @return the
	 *         <code>labelPrecision</code> value.
	 */
	public int getLabelPrecision() {
		return this.labelPrecision;
	}

	/**
	 * Sets the precision for labels.
	 */
	public void setLabelPrecision(int prec) {
		this.labelPrecision = prec;
	}

	/**
	 * Returns the maximum value that can be shown on the numeric axis.
	 * 
	 * @return the maximum value that can be shown on the numeric axis
	 */
	public float getMaxValue() {
		return this.maxValue;
	}

	/**
	 * Sets the value of the maximum value on the numeric axis.
	 * 
	 * @param value the <code>maxValue</code> to set
	 */
	public void setMaxValue(float value) {
		this.maxValue = value;
	}

	/**
	 * Returns a flag indicating whether the label start value is used.
	 * 
	 * @return A value indicating whether the label start value is used.
	 */
	public boolean isUseLabelStartValue(){
		return this.useLabelStartValue;
	}
	
	/**
	 * Returns the increment value between major tick marks on the numeric axis
	 * in addition to the automatic number determining method.
	 * 
	 * @return the
	 *         <code>axisIncrement</code> value
	 */
	public float getAxisIncrement() {
		return this.axisIncrement;
	}

	/**
	 * Sets the increment value between major tick marks on the numeric axis in
	 * addition to the automatic number determining method.
	 * 
	 * @param inc the increment value between major tick marks on the numeric axis
	 * in addition to the automatic number determining method
	 */
	public void setAxisIncrement(float inc) {
		this.axisIncrement = inc;
	}

	/**
	 * Returns a copy of this
	 * <code>ChartNumericAxisProperties</code> object.
	 * 
	 * @return a clone of this
	 *         <code>ChartNumericAxisProperties</code> object
	 */
	public Object clone() {
		// Label precision, scale, the label start value settings and the label layout settings of
		// ChartAxisProperties are copied after construction, because the parameterized constructor
		// does not set them.
		ChartNumericAxisProperties copy = new ChartNumericAxisProperties(labelAxisGap, labelStyle,
				pen, tickPen, majorTickMarkType, showAxis, showLabels, majorTickLength,
				axisThickness, showLabelEveryN, numOfLabels, maxValue, minValue,
				numOfTickMarks, axisIncrement);
		copy.labelPrecision = this.labelPrecision;
		copy.labelScale = this.labelScale;
		copy.useLabelStartValue = this.useLabelStartValue;
		copy.labelStartValue = this.labelStartValue;
		copy.arrowStyle = this.arrowStyle;
		copy.bestEffort = this.bestEffort;
		copy.wordWrap = this.wordWrap;
		copy.wordWrapWidth = this.wordWrapWidth;
		copy.labelWidth = this.labelWidth;
		return copy;
	}
	

	/**
	 * Returns the scale for labels.
	 * @return the scale for labels.
	 */
	public int getLabelScale(){
		return this.labelScale;
	}
	
	/**
	 * Sets the scale for labels.
	 * @param aScale The scale.
	 */
	public void setLabelScale(int aScale){
		this.labelScale = aScale;
	}
}
