/*
 * Radar chart info with chart type 6, whose shadow setting lives in one of two places depending on
 * the fill flag.
 */
package jet.report.xls;

public class RadarInfo extends ChartTypeInfo {
    public static final short NORMAL =0;
    public static final short HASLABEL=0x01;

    short style;
    boolean shadow;
    boolean isFilled;

    /**
     * Filled charts keep the shadow in its own field, while unfilled ones use bit 0x02 of style,
     * so an unfilled style of 0x03 reads as shadowed.
     */
    public boolean hasShadow() {
        if (this.isFilled)
        {
            return shadow;
        }
        else
        {
           return (this.style & 0x02) == 0x02 ?true:false;
        }
    }
    public void setFilled(boolean filled)
    {
        this.isFilled = filled;
    }
    public RadarInfo(short chartID ,short style,boolean isFill) {
        super(chartID,false,null);
        this.style =style ;       
        this.isFilled = isFill;
    }
    public boolean isFilled()
    {
        return isFilled;
    }
    public short getStyle() {
        return style;
    }

    public void setStyle(short style) {
        this.style = style;
    }
    
    public int getChartType(){ return 6; }
    /**
     * Writes to the same store that hasShadow reads; calling setFilled afterwards switches to the
     * other store, so set the fill first.
     */
    public void setHasShadow(boolean shadow) {
        if (!isFilled)
        this.style =(short)( shadow? this.style|0x02:this.style & ~0x02);
        else 
        this.shadow = shadow;
    }
  
}
