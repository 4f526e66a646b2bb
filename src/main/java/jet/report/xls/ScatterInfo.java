/*
 * Scatter or bubble chart info with chart type 7 that accepts Series2VInfo or Series3VInfo series;
 * the plain SeriesInfo forms of addSeries and insertSerires throw. It stores the smoothing and
 * line flags, the bubble size and ratio, and the shadow as bit 0x04 of style.
 */
package jet.report.xls;

import jet.log.JRLogger;

public class ScatterInfo extends ChartTypeInfo
{
    public static final short NORMAL = 0;
    public static final short BUBBLES = 1;
    public static final short SHOWNEGBUBBLES = 3;

    boolean isSmoothLine;
    boolean hasLine ;
    short style;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ScatterInfo.class.getName());
    public ScatterInfo( short chartID, boolean isAutomatic,Info3D t3DInfo,short style) {
        super(chartID,isAutomatic,t3DInfo);
        this.style = style;
    }

    /**
     * Style 0 always reports no shadow; otherwise bit 0x04 decides, so style 5 (BUBBLES plus 0x04)
     * is shadowed.
     */
    public boolean hasShadow() {
        if (this.style == 0)
            return false;
        return (this.style & 0x04) == 0x04 ? true : false;
    }

    /**
     * Sets or clears bit 0x04 first. If style ends at 0, as when clearing from 0 or 0x04, an error
     * is logged with a new exception instead of throwing.
     */
    public void setHasShadow(boolean hasShadow) {
        this.style =(short)( hasShadow? this.style|0x04:this.style & ~0x04);
        if(this.style == 0 && logger.isErrorEnabled() )
        {
        logger.error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
    }
      }
  
    public boolean isSmoothLine() {
        return isSmoothLine;
    }
    public void setHasLine(boolean b) 
    {
        hasLine = b;
    }

    public boolean hasLine()
    {
        return hasLine;
    }
    public short getStyle() {
        return style;
    }

    public void setStyle(short style) {
        this.style = style;
    }
    public void addSeries(Series2VInfo seriesInfo) {
        super.addSeries(seriesInfo);
    }
    
    public int getChartType(){ return 7; };



    public void addSeries( Series3VInfo series )
    {
        super.addSeries(series );
    }



    /**
     * Overloads are picked by static type, so a Series2VInfo held in a SeriesInfo variable reaches
     * this throwing version.
     */
    public void addSeries(SeriesInfo series)
    {
        throw new RuntimeException("you should use addSeries(Series2VInfo seriesInfo)");
    }

    public void setSmoothLine(boolean smooth)
    {
        this.isSmoothLine = smooth;
    }

    public void insertSeries( int index, Series2VInfo series2V )
    {
        super.insertSeries( index, series2V);
    }
    public void insertSeries( int index, Series3VInfo series3V )
    {
        super.insertSeries(index,series3V);
    }
    
    public void insertSerires(int index, SeriesInfo series)
    {
        throw new RuntimeException("you should use addSeries(int index, Series2VInfo seriesInfo)");      
    }
    /**
     * Defaults: ratio 100 and size 1.
     */
    short bubbleRatio = 100; 

   short bubbleSize = 1 ; 

public short getBubbleSize()
{
    return  bubbleSize  ;
}
 

public void setBubbleSize(short size)
{
this.bubbleSize = size;
}
 

    public short getBubbleRatio()
    {
        return bubbleRatio;
    }
    public void setBubbleRatio(short ratio)
    {
        this.bubbleRatio = ratio ;
    }
}
