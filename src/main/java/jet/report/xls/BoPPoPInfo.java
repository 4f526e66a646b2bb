/*
 * Holds the settings of a pie chart whose slices may be split off into a second pie or a bar, as
 * chosen by NORMALPIE, PIEOFPIE or BAROFPIE. The constructor fills in defaults. The flag fields
 * autoSplit and shadow are stored as 1 or 0 and read back by comparing with 1.
 */
package jet.report.xls;

public class BoPPoPInfo extends ChartTypeInfo
{
	 public static final byte NORMALPIE = 0;
     public static final byte PIEOFPIE = 1;
     public static final byte BAROFPIE = 2;
     /**
      * splitPos defaults to 2, the same value as PERCENT.
      */
     public static final short POSITION = 0;
     public static final short VALUE = 1;
     public static final short PERCENT = 2;
     public static final short CUSTOM = 3;
     byte style;
     byte autoSplit;
     short spit;
     short splitPos;
     short splitPercent;
     short pie2Size;
     short gap;
     short shadow;
     /**
      * The constructor does not set splitValue or shadow, so they start at 0.0 and 0, and
      * hasShadow stays false until setShadow(true).
      */
     double splitValue;

    public short getPie2Size()
    {
        return pie2Size;
    }
    public void setPie2Size(short pie2Size)
    {
        this.pie2Size = pie2Size;
    }
    public boolean hasShadow()
    {
        if(shadow == 1)
            return true;
        return false;
    }
    public short getGap()
    {
        return gap;
    }
    public boolean isAutoSplit()
    {
        if(autoSplit == 1)
            return true;
        return false;
    }
    public short getSpit()
    {
        return spit;
    }
    public void setSpit(short spit)
    {
        this.spit = spit;
    }
    public void setGap(short gap)
    {
        this.gap = gap;
    }
    public double getSplitValue()
    {
        return splitValue;
    }

    public BoPPoPInfo(short chartGroup, boolean varyColor, Info3D depth, byte spieStyle)
    {
        super(chartGroup, varyColor, depth);
        this.style = spieStyle;
        // Defaults are autoSplit on, splitPos 2, splitPercent 33, pie2Size 75 and gap 100, with
        // spit at 0.
        autoSplit = 1;
        spit = 0;
        splitPos = 2;
        splitPercent = 33;
        pie2Size= 75;
        gap = 100;
    }
    public void setSplitValue(double splitValue)
    {
        this.splitValue = splitValue;
    }
    /**
     * The byte style is widened on return, so setStyle takes a byte while getStyle gives a short.
     */
    public short getStyle()
    {
        return style;
    }
    public void setStyle(byte style)
    {
        this.style = style;
    }
    public int getChartType()
    {
        return 9;
    }
    public short getSplitPercent()
    {
        return splitPercent;
    }
    public void setSplitPercent(short splitPercent)
    {
        this.splitPercent = splitPercent;
    }
    public void setShadow(boolean shadow)
    {
        this.shadow = shadow?(short)1:(short)0;
    }
    public void setAutoSplit(boolean autoSplit)
    {
        this.autoSplit = autoSplit?(byte)1:(byte)0;
    }
    public short getSplitPos()
    {
        return splitPos;
    }
    public void setSplitPos(short splitPos)
    {
        this.splitPos = splitPos;
    }

}
