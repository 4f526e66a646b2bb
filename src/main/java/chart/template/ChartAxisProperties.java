/*
 * Holds one axis's settings as mutable fields with getters and setters, and copies them with
 * clone. The long constructor sets the main values, and it also fixes labelWidth to -1 and
 * bestEffort to true whatever the caller wants. arrowStyle starts at -1, while wordWrap and
 * wordWrapWidth start at false and 0. clone passes the style objects through their own clone when
 * non-null, then copies the fields the constructor does not take.
 */
package chart.template;

import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

/**
 * The properties of an axis: pens, tick marks, labels and their layout.
 */
public class ChartAxisProperties implements Cloneable {

    protected int labelAxisGap;
    protected ChartTextStyle labelStyle;
    protected ChartPenStyle pen;
    protected ChartPenStyle tickPen;
    protected int majorTickMarkType;
    protected boolean showAxis;
    protected boolean showLabels;
    protected int majorTickLength;
    protected int axisThickness;
    protected int showLabelEveryN;
    protected int numOfLabels;
    protected int arrowStyle = -1;
    protected boolean bestEffort;
    protected boolean wordWrap;
    protected float wordWrapWidth;
    protected int labelWidth;

    public ChartAxisProperties() {
        // Defaults: gap 5, a new text style and two new pen styles, tick type 0, axis and labels
        // shown, tick length 5, thickness 1, showLabelEveryN 1 and numOfLabels -1.
        this(5, new ChartTextStyle(), new ChartPenStyle(), new ChartPenStyle(), 0, true, true, 5, 1, 1, -1);
    }

    public ChartAxisProperties(int labelAxisGap, ChartTextStyle labelStyle, ChartPenStyle pen, ChartPenStyle tickPen, int tickType, boolean showAxis, boolean showLabels, int tickLen, int axisThickness, int showLabelEveryN, int numOfLabels) {
        this.labelAxisGap = labelAxisGap;
        this.labelStyle = labelStyle;
        this.pen = pen;
        this.tickPen = tickPen;
        this.majorTickMarkType = tickType;
        this.showAxis = showAxis;
        this.showLabels = showLabels;
        this.majorTickLength = tickLen;
        this.axisThickness = axisThickness;
        this.showLabelEveryN = showLabelEveryN;
        this.numOfLabels = numOfLabels;
        // These two are set here, not taken as arguments, so clone must copy them again
        // afterwards.
        this.labelWidth = -1;
        this.bestEffort = true;
    }

    public int getLabelAxisGap() { return labelAxisGap; }
    public void setLabelAxisGap(int labelAxisGap) { this.labelAxisGap = labelAxisGap; }
    public ChartTextStyle getLabelStyle() { return labelStyle; }
    public void setLabelStyle(ChartTextStyle labelStyle) { this.labelStyle = labelStyle; }
    public ChartPenStyle getPen() { return pen; }
    public void setPen(ChartPenStyle pen) { this.pen = pen; }
    public ChartPenStyle getTickPen() { return tickPen; }
    public void setTickPen(ChartPenStyle tickPen) { this.tickPen = tickPen; }
    public int getMajorTickMarkType() { return majorTickMarkType; }
    public void setMajorTickMarkType(int type) { this.majorTickMarkType = type; }
    /**
     * Both showAxis and isShowAxis return the same field.
     */
    public boolean showAxis() { return showAxis; }
    public boolean isShowAxis() { return showAxis; }
    public void setShowAxis(boolean showAxis) { this.showAxis = showAxis; }
    public boolean isShowLabels() { return showLabels; }
    public void setShowLabels(boolean showLabels) { this.showLabels = showLabels; }
    public int getMajorTickLength() { return majorTickLength; }
    public void setMajorTickLength(int len) { this.majorTickLength = len; }
    public int getShowLabelEveryN() { return showLabelEveryN; }
    public void setShowLabelEveryN(int n) { this.showLabelEveryN = n; }
    public int getNumOfLabels() { return numOfLabels; }
    public void setNumOfLabels(int n) { this.numOfLabels = n; }
    public int getArrowStyle() { return arrowStyle; }
    public void setArrowStyle(int arrowStyle) { this.arrowStyle = arrowStyle; }
    public boolean isBestEffort() { return bestEffort; }
    public void setBestEffort(boolean bestEffort) { this.bestEffort = bestEffort; }
    public boolean getWordWrap() { return wordWrap; }
    public void setWordWrap(boolean wordWrap) { this.wordWrap = wordWrap; }
    public float getWordWrapWidth() { return wordWrapWidth; }
    public void setWordWrapWidth(float width) { this.wordWrapWidth = width; }
    public int getLabelWidth() { return labelWidth; }
    public void setLabelWidth(int labelWidth) { this.labelWidth = labelWidth; }

    public Object clone() {
        // Null style fields stay null in the copy; non-null ones are cloned rather than shared, so
        // changing a style on the copy leaves this object's styles alone.
        ChartAxisProperties copy = new ChartAxisProperties(labelAxisGap, labelStyle == null ? null : (ChartTextStyle) labelStyle.clone(), pen == null ? null : (ChartPenStyle) pen.clone(), tickPen == null ? null : (ChartPenStyle) tickPen.clone(), majorTickMarkType, showAxis, showLabels, majorTickLength, axisThickness, showLabelEveryN, numOfLabels);
        // Without these assignments the copy would keep the constructor's values: arrowStyle -1,
        // bestEffort true, wordWrap false, wordWrapWidth 0 and labelWidth -1.
        copy.arrowStyle = arrowStyle;
        copy.bestEffort = bestEffort;
        copy.wordWrap = wordWrap;
        copy.wordWrapWidth = wordWrapWidth;
        copy.labelWidth = labelWidth;
        return copy;
    }
}
