/*
 * Holds the display settings for objects drawn on a 3D chart: label formatting values, line
 * thickness, two independent threshold lines, a shared fill transparency and contour settings.
 * Each threshold line has its own value, colour and fill flag. Threshold colours are kept as
 * packed RGB ints and become java.awt.Color only when read. Unlike the paper classes it extends no
 * class of its own, and clone() rebuilds it through the full constructor.
 */
package chart.template;

import chart.graphics.ChartPenStyle;

import java.awt.Color;

public class Chart3DObjectProperties implements Cloneable {

    private int labelPrecision;
    private int labelScale;
    private int labelValue;
    private int labelPosition;

    private int lineThickness;

    private boolean showThresholdLine;
    private boolean showThresholdLine2;
    private float thresholdValue;
    private float thresholdValue2;
    private int thresholdLineColor;
    private int thresholdLineColor2;
    private boolean fillThreshold;
    private boolean fillThreshold2;
    private float fillTransparent;

    private boolean isContour;
    private ChartPenStyle contourPen;

    /**
     * Defaults are label precision 6 and label scale 2, both threshold lines hidden but with fill
     * enabled, threshold values 60 and 20, and contour on with a fresh pen. fillTransparent is not
     * assigned here, so it stays 0.0f.
     */
    public Chart3DObjectProperties() {
        super();

        labelPrecision = 6;
        labelScale = 2;
        labelValue = 0;
        labelPosition = 0;

        lineThickness = 0;

        showThresholdLine = false;
        showThresholdLine2 = false;
        thresholdValue = 60.0f;
        thresholdValue2 = 20.0f;
        thresholdLineColor = 0x197AE6;
        thresholdLineColor2 = 0xF00F83;
        fillThreshold = true;
        fillThreshold2 = true;

        isContour = true;
        contourPen = new ChartPenStyle();


    }

    /**
     * Takes every field, including fillTransparent, which the default constructor leaves at zero;
     * contourPen is stored by reference.
     */
    public Chart3DObjectProperties(int labelPrecision, int labelScale, int labelValue, int labelPosition, int lineThickness, boolean showThresholdLine, boolean showThresholdLine2, float thresholdValue, float thresholdValue2, int thresholdLineColor, int thresholdLineColor2, boolean fillThreshold, boolean fillThreshold2, float fillTransparent, boolean isContour, ChartPenStyle contourPen) {
        super();
        this.labelPrecision = labelPrecision;
        this.labelScale = labelScale;
        this.labelValue = labelValue;
        this.labelPosition = labelPosition;

        this.lineThickness = lineThickness;

        this.showThresholdLine = showThresholdLine;
        this.showThresholdLine2 = showThresholdLine2;
        this.thresholdValue = thresholdValue;
        this.thresholdValue2 = thresholdValue2;
        this.thresholdLineColor = thresholdLineColor;
        this.thresholdLineColor2 = thresholdLineColor2;
        this.fillThreshold = fillThreshold;
        this.fillThreshold2 = fillThreshold2;
        this.fillTransparent = fillTransparent;

        this.isContour = isContour;
        this.contourPen = contourPen;
    }

    
    /* label properties */

    public int getLabelPrecision() {
        return labelPrecision;
    }

    public void setLabelPrecision(int labelPrecision) {
        this.labelPrecision = labelPrecision;
    }

    public int getLabelScale() {
        return labelScale;
    }

    public void setLabelScale(int labelScale) {
        this.labelScale = labelScale;
    }

    public int getLabelValue() {
        return labelValue;
    }

    public void setLabelValue(int labelValue) {
        this.labelValue = labelValue;
    }

    public int getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(int labelPosition) {
        this.labelPosition = labelPosition;
    }

    /* line properties */

    public int getLineThickness() {
        return lineThickness;
    }

    public void setLineThickness(int lineThickness) {
        this.lineThickness = lineThickness;
    }

    /* contour */

    public boolean isContour() {
        return isContour;
    }

    public void setContour(boolean isContour) {
        this.isContour = isContour;
    }

    public ChartPenStyle getContourPen() {
        return contourPen;
    }

    public void setContourPen(ChartPenStyle contourPen) {
        this.contourPen = contourPen;
    }

    
    public boolean isShowThresholdLine() {
        return showThresholdLine;
    }

    public boolean isShowThresholdLine2() {
        return showThresholdLine2;
    }

    public void setShowThresholdLine(boolean showThresholdLine) {
        this.showThresholdLine = showThresholdLine;
    }

    public void setShowThresholdLine2(boolean showThresholdLine2) {
        this.showThresholdLine2 = showThresholdLine2;
    }

    public float getThresholdValue() {
        return thresholdValue;
    }

    public float getThresholdValue2() {
        return thresholdValue2;
    }

    public void setThresholdValue(float thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public void setThresholdValue2(float thresholdValue2) {
        this.thresholdValue2 = thresholdValue2;
    }

    /**
     * Builds a new opaque Color on each call from the low 24 bits: bits 16 to 23 are red, 8 to 15
     * green and 0 to 7 blue, so 0xFF8000 gives red 255, green 128 and blue 0. The top byte is
     * ignored and alpha is always 255.
     */
    public Color getThresholdLineColor() {
        return new Color(thresholdLineColor);
    }

    public Color getThresholdLineColor2() {
        return new Color(thresholdLineColor2);
    }

    /**
     * Takes a packed RGB int, not a Color. Passing someColor.getRGB() works because the getter
     * ignores the alpha in the top byte, though any transparency is lost.
     */
    public void setThresholdLineColor(int thresholdLineColor) {
        this.thresholdLineColor = thresholdLineColor;
    }

    public void setThresholdLineColor2(int thresholdLineColor2) {
        this.thresholdLineColor2 = thresholdLineColor2;
    }

    public boolean isFillThreshold() {
        return fillThreshold;
    }

    public boolean isFillThreshold2() {
        return fillThreshold2;
    }

    public void setFillThreshold(boolean fillThreshold) {
        this.fillThreshold = fillThreshold;
    }

    public void setFillThreshold2(boolean fillThreshold2) {
        this.fillThreshold2 = fillThreshold2;
    }

    public float getFillTransparent() {
        return fillTransparent;
    }

    public void setFillTransparent(float fillTransparent) {
        this.fillTransparent = fillTransparent;
    }

    
    public Object clone() {
        // Primitive fields are copied by value and contourPen is cloned, so the copy gets its own
        // contour pen. contourPen must be non-null or this throws NullPointerException.
        return new Chart3DObjectProperties(labelPrecision, labelScale, labelValue, labelPosition, lineThickness, showThresholdLine, showThresholdLine2, thresholdValue, thresholdValue2, thresholdLineColor, thresholdLineColor2, fillThreshold, fillThreshold2, fillTransparent, isContour, (ChartPenStyle) contourPen.clone());

    }

}
