package chart.template;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

/**
 *  chart 2d     
 *
 */

public class Chart2DObjectProperties implements Cloneable
{

	/**
	 * Mutable holder of drawing options, grouped by field name into lines, two thresholds, a mean
	 * line, bars, stock and small lines, radar, contour, normal/alert/error value bands and gauge.
	 * The no-argument constructor supplies the defaults, and clone() copies through the full
	 * constructor. Setters store values as given, with no range, order or null checks.
	 */
	private int labelPrecision;
	private int labelScale;
	private int labelValue;
	private int labelPosition;
	/**
	 * Shared by reference with any copy made by clone() and with callers of getLinePen(), so
	 * changes through either are seen here.
	 */
	private ChartPenStyle linePen;
	private int lineThickness;
	private boolean showThresholdLine;
	/**
	 * The name showThresholeLine2 is kept as is, and its accessors use the same spelling
	 * (isShowThresholeLine2, setShowThresholeLine2), so renaming the field alone does not change
	 * the public methods.
	 */
	private boolean showThresholeLine2;
	private float thresholdValue;
	private float thresholdValue2;
	private int thresholdLineColor;
	private int thresholdLineColor2;
	private boolean fillThreshold;
	private boolean fillThreshold2;
	/**
	 * This one style applies to both threshold lines; the second threshold has its own flag,
	 * value, color and fill flag, but no style field of its own.
	 */
	private int thresholdLineStyle;
	private boolean showMeanLine;
	private int meanLineColor;
	private int meanLineType;
	private int meanLineNodeStyle;
	private int lineNodeStyle;
	private float barWidth;
	private ChartPenStyle stockLinePen;
	private int stockLinePenThickness;
	private ChartColorPattern stockLineColor;
	private ChartPenStyle smallLinePen;
	private ChartColorPattern smallLineColor;
	private int smallLineThickness;
	private ChartPenStyle barLinePen;
	private int barLineThickness;
	private ChartFillPattern upBarPattern;
	private ChartFillPattern downBarPattern;
	private boolean fillRadar;
	private boolean showRadarColumnName;
	private float fillTransparent;
	private int radarArrowStyle;
	private boolean isContour;
	private ChartPenStyle contourPen;
	/**
	 * Kept apart from the width held inside contourPen; setting one does not update the other.
	 */
	private int contourPenWidth;
	/**
	 * Kept apart from the color set on contourPen; setting one does not update the other, and this
	 * field stays null after the no-argument constructor.
	 */
	private ChartColorPattern contourPenColor;
	private float normalValueMin;
	private float normalValueMax;
	private float alertValueMin;
	private float alertValueMax;
	private float errorValueMin;
	private float errorValueMax;
	private ChartFillPattern normalPattern;
	private ChartFillPattern alertPattern;
	private ChartFillPattern errorPattern;
	private int guageBarStyle;
	private int lineStyle;
	private int guageArrowStyle;
	private boolean isFillGuageCurve;
	private int curveStyle;
	private int startAngle;
	private int stopAngle;
	private float range;
	private ChartPenStyle guageCurvePen;
	private int outerInnerGap;
	private boolean isDepth;
	private int depth;
	private boolean isShadow;

	/**
	 * Method getThresholdLineStyle
	 * @return int
	 */
	public int getThresholdLineStyle()
	{
		return thresholdLineStyle;
	}

	/**
	 * Method setFillRadar
	 * @param fillRadar boolean
	 */
	public void setFillRadar(boolean fillRadar)
	{
		this.fillRadar = fillRadar;
	}

	/**
	 * Method setThresholdLineStyle
	 * @param thresholdLineStyle int
	 */
	public void setThresholdLineStyle(int thresholdLineStyle)
	{
		this.thresholdLineStyle = thresholdLineStyle;
	}

	/**
	 * Method getBarLineThickness
	 * @return int
	 */
	public int getBarLineThickness()
	{
		return barLineThickness;
	}

	/**
	 * Method setBarLineThickness
	 * @param barLineThickness int
	 */
	public void setBarLineThickness(int barLineThickness)
	{
		this.barLineThickness = barLineThickness;
	}

	/**
	 * Method getRange
	 * @return float
	 */
	public float getRange()
	{
		return range;
	}

	/**
	 * Method setRange
	 * @param range float
	 */
	public void setRange(float range)
	{
		this.range = range;
	}

	/**
	 * Method getGuageCurvePen
	 * @return ChartPenStyle
	 */
	public ChartPenStyle getGuageCurvePen()
	{
		return guageCurvePen;
	}

	/**
	 * Method setGuageCurvePen
	 * @param guageCurvePen ChartPenStyle
	 */
	public void setGuageCurvePen(ChartPenStyle guageCurvePen)
	{
		this.guageCurvePen = guageCurvePen;
	}

	/**
	 * Method getThresholdValue2
	 * @return float
	 */
	public float getThresholdValue2()
	{
		return thresholdValue2;
	}

	/**
	 * Method setThresholdValue2
	 * @param thresholdValue2 float
	 */
	public void setThresholdValue2(float thresholdValue2)
	{
		this.thresholdValue2 = thresholdValue2;
	}

	/**
	 * Method getBarLinePen
	 * @return ChartPenStyle
	 */
	public ChartPenStyle getBarLinePen()
	{
		return barLinePen;
	}

	/**
	 * Method getAlertPattern
	 * @return ChartFillPattern
	 */
	public ChartFillPattern getAlertPattern()
	{
		return alertPattern;
	}

	/**
	 * Method setAlertPattern
	 * @param alertPattern ChartFillPattern
	 */
	public void setAlertPattern(ChartFillPattern alertPattern)
	{
		this.alertPattern = alertPattern;
	}

	/**
	 * Method getErrorPattern
	 * @return ChartFillPattern
	 */
	public ChartFillPattern getErrorPattern()
	{
		return errorPattern;
	}

	/**
	 * Method setErrorPattern
	 * @param errorPattern ChartFillPattern
	 */
	public void setErrorPattern(ChartFillPattern errorPattern)
	{
		this.errorPattern = errorPattern;
	}

	/**
	 * Method setBarLinePen
	 * @param barLinePen ChartPenStyle
	 */
	public void setBarLinePen(ChartPenStyle barLinePen)
	{
		this.barLinePen = barLinePen;
	}

	/**
	 * Method setCurveStyle
	 * @param curveStyle int
	 */
	public void setCurveStyle(int curveStyle)
	{
		this.curveStyle = curveStyle;
	}

	/**
	 * Method getMeanLineNodeStyle
	 * @return int
	 */
	public int getMeanLineNodeStyle()
	{
		return meanLineNodeStyle;
	}

	/**
	 * Method setMeanLineNodeStyle
	 * @param meanLineNodeStyle int
	 */
	public void setMeanLineNodeStyle(int meanLineNodeStyle)
	{
		this.meanLineNodeStyle = meanLineNodeStyle;
	}

	/**
	 * Method setShowRadarColumnName
	 * @param showRadarColumnName boolean
	 */
	public void setShowRadarColumnName(boolean showRadarColumnName)
	{
		this.showRadarColumnName = showRadarColumnName;
	}

	/**
	 * Method setContour
	 * @param isContour boolean
	 */
	public void setContour(boolean isContour)
	{
		this.isContour = isContour;
	}

	/**
	 * Method getLabelPrecision
	 * @return int
	 */
	public int getLabelPrecision()
	{
		return labelPrecision;
	}

	/**
	 * Method setLabelPrecision
	 * @param labelPrecision int
	 */
	public void setLabelPrecision(int labelPrecision)
	{
		this.labelPrecision = labelPrecision;
	}

	/**
	 * Method getStockLinePen
	 * @return ChartPenStyle
	 */
	public ChartPenStyle getStockLinePen()
	{
		return stockLinePen;
	}

	/**
	 * Method setStockLinePen
	 * @param stockLinePen ChartPenStyle
	 */
	public void setStockLinePen(ChartPenStyle stockLinePen)
	{
		this.stockLinePen = stockLinePen;
	}

	/**
	 * Method getLineStyle
	 * @return int
	 */
	public int getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * Method setLineStyle
	 * @param lineStyle int
	 */
	public void setLineStyle(int lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	/**
	 * Method getFillTransparent
	 * @return float
	 */
	public float getFillTransparent()
	{
		return fillTransparent;
	}

	/**
	 * Method setFillTransparent
	 * @param fillTransparent float
	 */
	public void setFillTransparent(float fillTransparent)
	{
		this.fillTransparent = fillTransparent;
	}

	/**
	 * Method getSmallLineColor
	 * @return ChartColorPattern
	 */
	public ChartColorPattern getSmallLineColor()
	{
		return smallLineColor;
	}

	/**
	 * Method setSmallLineColor
	 * @param smallLineColor ChartColorPattern
	 */
	public void setSmallLineColor(ChartColorPattern smallLineColor)
	{
		this.smallLineColor = smallLineColor;
	}

	/**
	 * Method getCurveStyle
	 * @return int
	 */
	public int getCurveStyle()
	{
		return curveStyle;
	}

	/**
	 * Method setFillGuageCurve
	 * @param isFillGuageCurve boolean
	 */
	public void setFillGuageCurve(boolean isFillGuageCurve)
	{
		this.isFillGuageCurve = isFillGuageCurve;
	}

	/**
	 * Method getThresholdLineColor2
	 * @return Color
	 */
	public Color getThresholdLineColor2()
	{
		// A new Color is made from the stored int on every call, so two calls return equal but
		// distinct objects. Color(int) reads only bits 0 to 23, so the result is always opaque and
		// any top byte in the stored int is ignored. The matching setter takes the raw int, not a
		// Color.
		return new Color(thresholdLineColor2);
	}

	/**
	 * Method setThresholdLineColor2
	 * @param thresholdLineColor2 int
	 */
	public void setThresholdLineColor2(int thresholdLineColor2)
	{
		this.thresholdLineColor2 = thresholdLineColor2;
	}

	/**
	 * Method clone
	 * @return Object
	 */
	public Object clone()
	{
		// The copy is built through the full constructor, so every pen, color pattern and fill
		// pattern reference is shared with this object. Changing the width of getLinePen() on the
		// copy changes it here too; only the primitive fields are independent. The result is
		// always exactly a Chart2DObjectProperties, and super.clone() is never called, so no
		// CloneNotSupportedException can arise. The arguments must stay in the constructor's
		// parameter order. Many neighbours share a type (int next to int, float next to float), so
		// a swapped pair still compiles and silently exchanges values. A new field must be added
		// both here and to the constructor, or copies get the type's default (0, false or null)
		// instead.
		return new Chart2DObjectProperties(
			labelPrecision,
			labelScale,
			labelValue,
			labelPosition,
			linePen,
			lineThickness,
			showThresholdLine,
			showThresholeLine2,
			thresholdValue,
			thresholdValue2,
			thresholdLineColor,
			thresholdLineColor2,
			fillThreshold,
			fillThreshold2,
			thresholdLineStyle,
			showMeanLine,
			meanLineColor,
			meanLineType,
			meanLineNodeStyle,
			lineNodeStyle,
			barWidth,
			stockLinePen,
			stockLinePenThickness,
			stockLineColor,
			smallLinePen,
			smallLineColor,
			smallLineThickness,
			barLinePen,
			barLineThickness,
			upBarPattern,
			downBarPattern,
			fillRadar,
			showRadarColumnName,
			fillTransparent,
			radarArrowStyle,
			isContour,
			contourPen,
			contourPenWidth,
			contourPenColor,
			normalValueMin,
			normalValueMax,
			alertValueMin,
			alertValueMax,
			errorValueMin,
			errorValueMax,
			normalPattern,
			alertPattern,
			errorPattern,
			guageBarStyle,
			lineStyle,
			guageArrowStyle,
			isFillGuageCurve,
			curveStyle,
			startAngle,
			stopAngle,
			range,
			guageCurvePen,
			outerInnerGap,
			isDepth,
			depth,
			isShadow);

	}

	/**
	 * Method isFillThreshold2
	 * @return boolean
	 */
	public boolean isFillThreshold2()
	{
		return fillThreshold2;
	}

	/**
	 * Method getStartAngle
	 * @return int
	 */
	public int getStartAngle()
	{
		return startAngle;
	}

	/**
	 * Method setStartAngle
	 * @param startAngle int
	 */
	public void setStartAngle(int startAngle)
	{
		this.startAngle = startAngle;
	}

	/**
	 * Method getStopAngle
	 * @return int
	 */
	public int getStopAngle()
	{
		return stopAngle;
	}

	/**
	 * Method getLineThickness
	 * @return int
	 */
	public int getLineThickness()
	{
		return lineThickness;
	}

	/**
	 * Method setLineThickness
	 * @param lineThickness int
	 */
	public void setLineThickness(int lineThickness)
	{
		this.lineThickness = lineThickness;
	}

	/**
	 * Method setStopAngle
	 * @param stopAngle int
	 */
	public void setStopAngle(int stopAngle)
	{
		this.stopAngle = stopAngle;
	}

	/**
	 * Method setShowMeanLine
	 * @param showMeanLine boolean
	 */
	public void setShowMeanLine(boolean showMeanLine)
	{
		this.showMeanLine = showMeanLine;
	}

	/**
	 * Method setShowThresholdLine
	 * @param showThresholdLine boolean
	 */
	public void setShowThresholdLine(boolean showThresholdLine)
	{
		this.showThresholdLine = showThresholdLine;
	}

	/**
	 * Method getUpBarPattern
	 * @return ChartFillPattern
	 */
	public ChartFillPattern getUpBarPattern()
	{
		return upBarPattern;
	}

	/**
	 * Method setUpBarPattern
	 * @param upBarPattern ChartFillPattern
	 */
	public void setUpBarPattern(ChartFillPattern upBarPattern)
	{
		this.upBarPattern = upBarPattern;
	}

	/**
	 * Method isFillRadar
	 * @return boolean
	 */
	public boolean isFillRadar()
	{
		return fillRadar;
	}

	/**
	 * Method isShowRadarColumnName
	 * @return boolean
	 */
	public boolean isShowRadarColumnName()
	{
		return showRadarColumnName;
	}

	/**
	 * Method getAlertValueMin
	 * @return float
	 */
	public float getAlertValueMin()
	{
		return alertValueMin;
	}

	/**
	 * Method setAlertValueMin
	 * @param alertValueMin float
	 */
	public void setAlertValueMin(float alertValueMin)
	{
		this.alertValueMin = alertValueMin;
	}

	/**
	 * Method getErrorValueMin
	 * @return float
	 */
	public float getErrorValueMin()
	{
		return errorValueMin;
	}

	/**
	 * Method setErrorValueMin
	 * @param errorValueMin float
	 */
	public void setErrorValueMin(float errorValueMin)
	{
		this.errorValueMin = errorValueMin;
	}

	/**
	 * Method setLinePen
	 * @param linePen ChartPenStyle
	 */
	public void setLinePen(ChartPenStyle linePen)
	{
		this.linePen = linePen;
	}

	/**
	 * Method setShowThresholeLine2
	 * @param showThresholeLine2 boolean
	 */
	public void setShowThresholeLine2(boolean showThresholeLine2)
	{
		this.showThresholeLine2 = showThresholeLine2;
	}

	/**
	 * Method getLinePen
	 * @return ChartPenStyle
	 */
	public ChartPenStyle getLinePen()
	{
		return linePen;
	}

	/**
	 * Method getNormalValueMax
	 * @return float
	 */
	public float getNormalValueMax()
	{
		return normalValueMax;
	}

	/**
	 * Method setNormalValueMax
	 * @param normalValueMax float
	 */
	public void setNormalValueMax(float normalValueMax)
	{
		this.normalValueMax = normalValueMax;
	}

	/**
	 * Method getBarWidth
	 * @return float
	 */
	public float getBarWidth()
	{
		return barWidth;
	}

	/**
	 * Method setBarWidth
	 * @param barWidth float
	 */
	public void setBarWidth(float barWidth)
	{
		this.barWidth = barWidth;
	}

	/**
	 * Method setFillThreshold
	 * @param fillThreshold boolean
	 */
	public void setFillThreshold(boolean fillThreshold)
	{
		this.fillThreshold = fillThreshold;
	}

	/**
	 * Method getLineNodeStyle
	 * @return int
	 */
	public int getLineNodeStyle()
	{
		return lineNodeStyle;
	}

	/**
	 * Method setLineNodeStyle
	 * @param lineNodeStyle int
	 */
	public void setLineNodeStyle(int lineNodeStyle)
	{
		this.lineNodeStyle = lineNodeStyle;
	}

	/**
	 * Method getRadarArrowStyle
	 * @return int
	 */
	public int getRadarArrowStyle()
	{
		return radarArrowStyle;
	}

	/**
	 * Method setRadarArrowStyle
	 * @param radarArrowStyle int
	 */
	public void setRadarArrowStyle(int radarArrowStyle)
	{
		this.radarArrowStyle = radarArrowStyle;
	}

	/**
	 * Method isContour
	 * @return boolean
	 */
	public boolean isContour()
	{
		return isContour;
	}

	/**
	 * Method setContourPenWidth
	 * @param contourPenWidth int
	 */
	public void setContourPenWidth(int contourPenWidth)
	{
		this.contourPenWidth = contourPenWidth;
	}

	/**
	 * Method getContourPenWidth
	 * @return int
	 */
	public int getContourPenWidth()
	{
		return contourPenWidth;
	}

	/**
	 * Method setShadow
	 * @param isShadow boolean
	 */
	public void setShadow(boolean isShadow)
	{
		this.isShadow = isShadow;
	}

	/**
	 * Method getGuageArrowStyle
	 * @return int
	 */
	public int getGuageArrowStyle()
	{
		return guageArrowStyle;
	}

	/**
	 * Method setGuageArrowStyle
	 * @param guageArrowStyle int
	 */
	public void setGuageArrowStyle(int guageArrowStyle)
	{
		this.guageArrowStyle = guageArrowStyle;
	}

	/**
	 * Method isShowThresholeLine2
	 * @return boolean
	 */
	public boolean isShowThresholeLine2()
	{
		return showThresholeLine2;
	}

	/**
	 * Method getGuageBarStyle
	 * @return int
	 */
	public int getGuageBarStyle()
	{
		return guageBarStyle;
	}

	/**
	 * Method setGuageBarStyle
	 * @param guageBarStyle int
	 */
	public void setGuageBarStyle(int guageBarStyle)
	{
		this.guageBarStyle = guageBarStyle;
	}

	/**
	 * Method setMeanLineColor
	 * @param meanLineColor int
	 */
	public void setMeanLineColor(int meanLineColor)
	{
		this.meanLineColor = meanLineColor;
	}

	/**
	 * Method getThresholdLineColor
	 * @return Color
	 */
	public Color getThresholdLineColor()
	{
		// Returns a new opaque Color built from the low 24 bits on each call;
		// setThresholdLineColor takes the packed int.
		return new Color(thresholdLineColor);
	}

	/**
	 * Method setThresholdLineColor
	 * @param thresholdLineColor int
	 */
	public void setThresholdLineColor(int thresholdLineColor)
	{
		this.thresholdLineColor = thresholdLineColor;
	}

	/**
	 * Method getMeanLineColor
	 * @return Color
	 */
	public Color getMeanLineColor()
	{
		// Returns a new opaque Color from the low 24 bits each time; setMeanLineColor stores the
		// packed int.
		return new Color(meanLineColor);
	}

	/**
	 * Method setContourPenColor
	 * @param contourPenColor ChartColorPattern
	 */
	public void setContourPenColor(ChartColorPattern contourPenColor)
	{
		this.contourPenColor = contourPenColor;
	}

	/**
	 * Method getContourPenColor
	 * @return ChartColorPattern
	 */
	public ChartColorPattern getContourPenColor()
	{
		return contourPenColor;
	}

	/**
	 * Method getStockLineColor
	 * @return ChartColorPattern
	 */
	public ChartColorPattern getStockLineColor()
	{
		return stockLineColor;
	}

	/**
	 * Method setStockLineColor
	 * @param stockLineColor ChartColorPattern
	 */
	public void setStockLineColor(ChartColorPattern stockLineColor)
	{
		this.stockLineColor = stockLineColor;
	}

	/**
	 * Method isFillGuageCurve
	 * @return boolean
	 */
	public boolean isFillGuageCurve()
	{
		return isFillGuageCurve;
	}

	/**
	 * Method getDepth
	 * @return int
	 */
	public int getDepth()
	{
		return depth;
	}

	/**
	 * Method setDepth
	 * @param depth int
	 */
	public void setDepth(int depth)
	{
		// The int overload sets only the depth amount; the isDepth flag is changed only by
		// setDepth(boolean).
		this.depth = depth;
	}

	/**
	 * Method setDepth
	 * @param isDepth boolean
	 */
	public void setDepth(boolean isDepth)
	{
		// setDepth is overloaded. A boolean argument sets the isDepth flag, while an int sets
		// depth (see the other overload), so setDepth(false) and setDepth(0) change different
		// fields.
		this.isDepth = isDepth;
	}

	/**
	 * Method getSmallLineThickness
	 * @return int
	 */
	public int getSmallLineThickness()
	{
		return smallLineThickness;
	}

	/**
	 * Method setSmallLineThickness
	 * @param smallLineThickness int
	 */
	public void setSmallLineThickness(int smallLineThickness)
	{
		this.smallLineThickness = smallLineThickness;
	}

	/**
	 * Method getStockLinePenThickness
	 * @return int
	 */
	public int getStockLinePenThickness()
	{
		return stockLinePenThickness;
	}

	/**
	 * Method setStockLinePenThickness
	 * @param stockLinePenThickness int
	 */
	public void setStockLinePenThickness(int stockLinePenThickness)
	{
		this.stockLinePenThickness = stockLinePenThickness;
	}

	/**
	 * Method getMeanLineType
	 * @return int
	 */
	public int getMeanLineType()
	{
		return meanLineType;
	}

	/**
	 * Method setMeanLineType
	 * @param meanLineType int
	 */
	public void setMeanLineType(int meanLineType)
	{
		this.meanLineType = meanLineType;
	}

	/**
	 * Method getLabelValue
	 * @return int
	 */
	public int getLabelValue()
	{
		return labelValue;
	}

	/**
	 * Method setLabelValue
	 * @param labelValue int
	 */
	public void setLabelValue(int labelValue)
	{
		this.labelValue = labelValue;
	}

	/**
	 * Method isShowMeanLine
	 * @return boolean
	 */
	public boolean isShowMeanLine()
	{
		return showMeanLine;
	}

	/**
	 * Method isShowThresholdLine
	 * @return boolean
	 */
	public boolean isShowThresholdLine()
	{
		return showThresholdLine;
	}

	/**
	 * Method getNormalPattern
	 * @return ChartFillPattern
	 */
	public ChartFillPattern getNormalPattern()
	{
		return normalPattern;
	}

	/**
	 * Method setNormalPattern
	 * @param normalPattern ChartFillPattern
	 */
	public void setNormalPattern(ChartFillPattern normalPattern)
	{
		this.normalPattern = normalPattern;
	}

	/**
	 * Method getDownBarPattern
	 * @return ChartFillPattern
	 */
	public ChartFillPattern getDownBarPattern()
	{
		return downBarPattern;
	}

	/**
	 * Method setDownBarPattern
	 * @param downBarPattern ChartFillPattern
	 */
	public void setDownBarPattern(ChartFillPattern downBarPattern)
	{
		this.downBarPattern = downBarPattern;
	}

	/**
	 * Method setContourPen
	 * @param contourPen ChartPenStyle
	 */
	public void setContourPen(ChartPenStyle contourPen)
	{
		this.contourPen = contourPen;
	}

	/**
	 * Method getContourPen
	 * @return ChartPenStyle
	 */
	public ChartPenStyle getContourPen()
	{
		return contourPen;
	}

	/**
	 * Method getSmallLinePen
	 * @return ChartPenStyle
	 */
	public ChartPenStyle getSmallLinePen()
	{
		return smallLinePen;
	}

	/**
	 * Method setSmallLinePen
	 * @param smallLinePen ChartPenStyle
	 */
	public void setSmallLinePen(ChartPenStyle smallLinePen)
	{
		this.smallLinePen = smallLinePen;
	}

	/**
	 * Method getLabelScale
	 * @return int
	 */
	public int getLabelScale()
	{
		return labelScale;
	}

	/**
	 * Method isFillThreshold
	 * @return boolean
	 */
	public boolean isFillThreshold()
	{
		return fillThreshold;
	}

	/**
	 * Method setLabelScale
	 * @param labelScale int
	 */
	public void setLabelScale(int labelScale)
	{
		this.labelScale = labelScale;
	}

	/**
	 * Method getLabelPosition
	 * @return int
	 */
	public int getLabelPosition()
	{
		return labelPosition;
	}

	/**
	 * Method setLabelPosition
	 * @param labelPosition int
	 */
	public void setLabelPosition(int labelPosition)
	{
		this.labelPosition = labelPosition;
	}

	/**
	 * Method getOuterInnerGap
	 * @return int
	 */
	public int getOuterInnerGap()
	{
		return outerInnerGap;
	}

	/**
	 * Method setOuterInnerGap
	 * @param outerInnerGap int
	 */
	public void setOuterInnerGap(int outerInnerGap)
	{
		this.outerInnerGap = outerInnerGap;
	}

	/**
	 * Method getNormalValueMin
	 * @return float
	 */
	public float getNormalValueMin()
	{
		return normalValueMin;
	}

	/**
	 * Method setNormalValueMin
	 * @param normalValueMin float 
	 */
	public void setNormalValueMin(float normalValueMin)
	{
		this.normalValueMin = normalValueMin;
	}

	/**
	 * Method isShadow
	 * @return boolean
	 */
	public boolean isShadow()
	{
		return isShadow;
	}

	/**
	 * Constructor for Chart2DObjectProperties.
	 */
	public Chart2DObjectProperties()
	{
		labelPrecision = 6;
		// labelPrecision 6 and labelScale 2 are independent ints; nothing ties one to the other
		// when either is set.
		labelScale = 2;
		labelValue = 0;
		labelPosition = 1;
		// linePen uses the no-argument ChartPenStyle, while the stock, small, bar and gauge-curve
		// pens are created with "Solid Line".
		linePen = new ChartPenStyle();
		lineThickness = 4;
		// The pen width is read from lineThickness after it is assigned, so the two agree at
		// construction. A later setLineThickness changes only the int and leaves linePen's width
		// as it was; the same split applies to the stock, small and bar pens below.
		linePen.setPenWidth(lineThickness);
		showThresholdLine = false;
		showThresholeLine2 = false;
		// The first threshold starts at 60.0f and the second at 20.0f, so the second begins below
		// the first. Nothing keeps the two in any order after they are set.
		thresholdValue = 60.0f;
		thresholdValue2 = 20.0f;
		// Color fields hold packed 0xRRGGBB ints for java.awt.Color(int). 16711680 is 0xFF0000
		// (full red channel only) and 255 is 0x0000FF (full blue channel only).
		thresholdLineColor = 16711680;
		thresholdLineColor2 = 255;
		fillThreshold = false;
		fillThreshold2 = false;
		thresholdLineStyle = 0;
		showMeanLine = false;
		// 16776960 is 0xFFFF00, with full red and green channels and no blue.
		meanLineColor = 16776960;
		meanLineType = 0;
		meanLineNodeStyle = 9;
		lineNodeStyle = 9;
		// barWidth is a float and starts at 80.0f; no bound is enforced by the setter.
		barWidth = 80.0f;
		stockLineColor = new ChartColorPattern(Color.black);
		stockLinePen = new ChartPenStyle("Solid Line");
		stockLinePenThickness = 2;
		stockLinePen.setPenWidth(stockLinePenThickness);
		smallLineColor = new ChartColorPattern(Color.black);
		smallLinePen = new ChartPenStyle("Solid Line");
		smallLineThickness = 1;
		smallLinePen.setPenWidth(smallLineThickness);
		// ChartColorPattern objects are assignable to these ChartFillPattern fields, so a plain
		// color serves as the fill. Up bars start green and down bars red.
		upBarPattern = new ChartColorPattern(Color.green);
		downBarPattern = new ChartColorPattern(Color.red);
		barLinePen = new ChartPenStyle("Solid Line");
		barLineThickness = 1;
		barLinePen.setPenWidth(barLineThickness);
		fillRadar = true;
		showRadarColumnName = true;
		// Stored as given; the setter enforces no 0 to 1 range.
		fillTransparent = 0.4f;
		radarArrowStyle = 0;
		isContour = true;
		// contourPen gets its own width (1.0f) and color here, but this constructor never assigns
		// the contourPenWidth and contourPenColor fields. A default-constructed object therefore
		// reports a contour pen width of 0 and a null getContourPenColor(), whatever contourPen
		// holds.
		contourPen = new ChartPenStyle();
		contourPen.setLineJoints(1);
		// The contour pen width is set as a float (1.0f), while the other pens receive their width
		// from an int thickness field.
		contourPen.setPenWidth(1.0f);
		contourPen.setPenColor(new ChartColorPattern(Color.black));
		// All six band bounds start at 0.0f, so the normal, alert and error ranges are empty (min
		// equals max) until set. Nothing checks that a min stays below its max or that bands do
		// not overlap.
		normalValueMin = 0.0f;
		normalValueMax = 0.0f;
		alertValueMin = 0.0f;
		alertValueMax = 0.0f;
		errorValueMin = 0.0f;
		errorValueMax = 0.0f;

		// Normal, alert and error bands start as darker green, yellow and red fills.
		normalPattern = new ChartColorPattern(Color.green.darker());
		alertPattern = new ChartColorPattern(Color.yellow);
		errorPattern = new ChartColorPattern(Color.red);
		guageBarStyle = 1;
		lineStyle = 0;
		guageArrowStyle = 1;
		curveStyle = 0;
		isFillGuageCurve = true;
		// The span from startAngle to stopAngle is 225 - (-45) = 270. The setters accept any int,
		// including a stop below the start.
		startAngle = -45;
		stopAngle = 225;
		range = 0.6f;
		// Unlike the other named pens here, guageCurvePen gets no setPenWidth call, so its width
		// is whatever ChartPenStyle starts with.
		guageCurvePen = new ChartPenStyle("Solid Line");
		outerInnerGap = 12;
		isDepth = false;
		depth = 0;
		isShadow = false;

	}

	/**
	 * Constructor for Chart2DObjectProperties.
	 * @param labelPrecision int
	 * @param labelScale int
	 * @param labelValue int
	 * @param labelPosition int
	 * @param linePen ChartPenStyle
	 * @param lineThickness int
	 * @param showThresholdLine boolean
	 * @param showThresholeLine2 boolean
	 * @param thresholdValue float
	 * @param thresholdValue2 float
	 * @param thresholdLineColor int
	 * @param thresholdLineColor2 int
	 * @param fillThreshold boolean
	 * @param fillThreshold2 boolean
	 * @param thresholdLineStyle int
	 * @param showMeanLine boolean
	 * @param meanLineColor int
	 * @param meanLineType int
	 * @param meanLineNodeStyle int
	 * @param lineNodeStyle int
	 * @param barWidth float
	 * @param stockLinePen ChartPenStyle
	 * @param stockLinePenThickness int
	 * @param stockLineColor ChartColorPattern
	 * @param smallLinePen ChartPenStyle
	 * @param smallLineColor ChartColorPattern
	 * @param smallLineThickness int
	 * @param barLinePen ChartPenStyle
	 * @param barLineThickness int
	 * @param upBarPattern ChartFillPattern
	 * @param downBarPattern ChartFillPattern
	 * @param fillRadar boolean
	 * @param showRadarColumnName boolean
	 * @param fillTransparent float
	 * @param radarArrowStyle int
	 * @param isContour boolean
	 * @param contourPen ChartPenStyle
	 * @param contourPenWidth int
	 * @param contourPenColor ChartColorPattern
	 * @param normalValueMin float
	 * @param normalValueMax float
	 * @param alertValueMin float
	 * @param alertValueMax float
	 * @param errorValueMin float
	 * @param errorValueMax float
	 * @param normalPattern ChartFillPattern
	 * @param alertPattern ChartFillPattern
	 * @param errorPattern ChartFillPattern
	 * @param guageBarStyle int
	 * @param lineStyle int
	 * @param guageArrowStyle int
	 * @param isFillGuageCurve boolean
	 * @param curveStyle int
	 * @param startAngle int
	 * @param stopAngle int
	 * @param range float
	 * @param guageCurvePen ChartPenStyle
	 * @param outerInnerGap int
	 * @param isDepth boolean
	 * @param depth int
	 * @param isShadow boolean
	 */
	public Chart2DObjectProperties(
		int labelPrecision,
		int labelScale,
		int labelValue,
		int labelPosition,
		ChartPenStyle linePen,
		int lineThickness,
		boolean showThresholdLine,
		boolean showThresholeLine2,
		float thresholdValue,
		float thresholdValue2,
		int thresholdLineColor,
		int thresholdLineColor2,
		boolean fillThreshold,
		boolean fillThreshold2,
		int thresholdLineStyle,
		boolean showMeanLine,
		int meanLineColor,
		int meanLineType,
		int meanLineNodeStyle,
		int lineNodeStyle,
		float barWidth,
		ChartPenStyle stockLinePen,
		int stockLinePenThickness,
		ChartColorPattern stockLineColor,
		ChartPenStyle smallLinePen,
		ChartColorPattern smallLineColor,
		int smallLineThickness,
		ChartPenStyle barLinePen,
		int barLineThickness,
		ChartFillPattern upBarPattern,
		ChartFillPattern downBarPattern,
		boolean fillRadar,
		boolean showRadarColumnName,
		float fillTransparent,
		int radarArrowStyle,
		boolean isContour,
		ChartPenStyle contourPen,
		int contourPenWidth,
		ChartColorPattern contourPenColor,
		float normalValueMin,
		float normalValueMax,
		float alertValueMin,
		float alertValueMax,
		float errorValueMin,
		float errorValueMax,
		ChartFillPattern normalPattern,
		ChartFillPattern alertPattern,
		ChartFillPattern errorPattern,
		int guageBarStyle,
		int lineStyle,
		int guageArrowStyle,
		boolean isFillGuageCurve,
		int curveStyle,
		int startAngle,
		int stopAngle,
		float range,
		ChartPenStyle guageCurvePen,
		int outerInnerGap,
		boolean isDepth,
		int depth,
		boolean isShadow)
	{
		// Reference arguments are stored as given, not copied, so the caller and this object share
		// the same pen and pattern instances. Null is stored without a check.
		this.labelPrecision = labelPrecision;
		this.labelScale = labelScale;
		this.labelValue = labelValue;
		this.labelPosition = labelPosition;
		this.linePen = linePen;
		this.lineThickness = lineThickness;
		this.showThresholdLine = showThresholdLine;
		this.showThresholeLine2 = showThresholeLine2;
		this.thresholdValue = thresholdValue;
		this.thresholdValue2 = thresholdValue2;
		this.thresholdLineColor = thresholdLineColor;
		this.thresholdLineColor2 = thresholdLineColor2;
		this.fillThreshold = fillThreshold;
		this.fillThreshold2 = fillThreshold2;
		this.thresholdLineStyle = thresholdLineStyle;
		this.showMeanLine = showMeanLine;
		this.meanLineColor = meanLineColor;
		this.meanLineType = meanLineType;
		this.meanLineNodeStyle = meanLineNodeStyle;
		this.lineNodeStyle = lineNodeStyle;
		this.barWidth = barWidth;
		this.stockLinePen = stockLinePen;
		this.stockLinePenThickness = stockLinePenThickness;
		this.stockLineColor = stockLineColor;
		this.smallLinePen = smallLinePen;
		this.smallLineColor = smallLineColor;
		this.smallLineThickness = smallLineThickness;
		this.barLinePen = barLinePen;
		this.barLineThickness = barLineThickness;
		this.upBarPattern = upBarPattern;
		this.downBarPattern = downBarPattern;
		this.fillRadar = fillRadar;
		this.showRadarColumnName = showRadarColumnName;
		this.fillTransparent = fillTransparent;
		this.radarArrowStyle = radarArrowStyle;
		this.isContour = isContour;
		this.contourPen = contourPen;
		this.contourPenWidth = contourPenWidth;
		this.contourPenColor = contourPenColor;
		this.normalValueMin = normalValueMin;
		this.normalValueMax = normalValueMax;
		this.alertValueMin = alertValueMin;
		this.alertValueMax = alertValueMax;
		this.errorValueMin = errorValueMin;
		this.errorValueMax = errorValueMax;
		this.normalPattern = normalPattern;
		this.alertPattern = alertPattern;
		this.errorPattern = errorPattern;
		this.guageBarStyle = guageBarStyle;
		this.lineStyle = lineStyle;
		this.guageArrowStyle = guageArrowStyle;
		this.isFillGuageCurve = isFillGuageCurve;
		this.curveStyle = curveStyle;
		this.startAngle = startAngle;
		this.stopAngle = stopAngle;
		this.range = range;
		this.guageCurvePen = guageCurvePen;
		this.outerInnerGap = outerInnerGap;
		this.isDepth = isDepth;
		this.depth = depth;
		this.isShadow = isShadow;
	}

	/**
	 * Method isDepth
	 * @return boolean
	 */
	public boolean isDepth()
	{
		return isDepth;
	}

	/**
	 * Method setFillThreshold2
	 * @param fillThreshold2 boolean
	 */
	public void setFillThreshold2(boolean fillThreshold2)
	{
		this.fillThreshold2 = fillThreshold2;
	}

	/**
	 * Method getThresholdValue
	 * @return float
	 */
	public float getThresholdValue()
	{
		return thresholdValue;
	}

	/**
	 * Method setThresholdValue
	 * @param thresholdValue float
	 */
	public void setThresholdValue(float thresholdValue)
	{
		this.thresholdValue = thresholdValue;
	}

	/**
	 * Method getAlertValueMax
	 * @return float
	 */
	public float getAlertValueMax()
	{
		return alertValueMax;
	}

	/**
	 * Method setAlertValueMax
	 * @param alertValueMax float
	 */
	public void setAlertValueMax(float alertValueMax)
	{
		this.alertValueMax = alertValueMax;
	}

	/**
	 * Method getErrorValueMax
	 * @return float
	 */
	public float getErrorValueMax()
	{
		return errorValueMax;
	}

	/**
	 * Method setErrorValueMax
	 * @param errorValueMax float
	 */
	public void setErrorValueMax(float errorValueMax)
	{
		this.errorValueMax = errorValueMax;
	}

}
