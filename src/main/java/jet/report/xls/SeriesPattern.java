/*
 * Formatting for a series or one of its points: the border line, fill area, marker, a labelType
 * and serFormat flags. The no-argument and five-argument constructors leave index at -1; only the
 * six-argument one sets it.
 */
package jet.report.xls;

public class SeriesPattern {
	/**
	 * Values for labelType; SHOWVALUE, SHOWPERCENT, SHOWLABEL and SHOWBUBBLESIZE are separate bits
	 * (1, 2, 0x10 and 0x20) that can be combined with OR.
	 */
	public final static short SHOWNONE = 0;
	public final static short SHOWVALUE = 1;
	public final static short SHOWPERCENT = 2;
	public final static short SHOWLABPER = 0x16;
	public final static short SHOWLABEL = 0x10;
	public final static short SHOWBUBBLESIZE = 32;
	/**
	 * Bits for serFormat: 0x01 is a smoothed line, 0x02 is 3D bubbles and 0x04 is shadow, the same
	 * 0x04 value that ScatterInfo keeps in its style.
	 */
	public final static short SMOOTHEDLINE = 0x01;
	public final static short BUBBLES3D = 0x02;
	public final static short SHADOW = 0x04;
    LineFormatInfo border;

    AreaFormatInfo area;
    short labelType;
    short serFormat;

    MarkerFormatInfo markerInfo;


    /**
     * -1 marks that no index was given.
     */
    short index = -1	;

    public void setSeriesArea(AreaFormatInfo af )
    {

        this.area = af;
    }
    public AreaFormatInfo getSeriesArea()
    {
        return area ;
    }
    /**
     * Objects are stored as passed, with no null checks, so the getters can return null.
     */
    public SeriesPattern(short index,LineFormatInfo border,AreaFormatInfo area, MarkerFormatInfo markerInfo, short labelType, short serFormat) {
        this.index = index;
        this.border = border;
        this.area = area;
        this.markerInfo = markerInfo;
        this.labelType = labelType;
        this.serFormat = serFormat;


    }
    public SeriesPattern() {
    }
        public SeriesPattern(LineFormatInfo border,AreaFormatInfo area, MarkerFormatInfo markerInfo, short labelType, short serFormat) {
            this.border = border;
            this.area = area;
            this.markerInfo = markerInfo;
            this.labelType = labelType;
            this.serFormat = serFormat;


        }

    public void setSerFormat(short serFormat) {
        this.serFormat = serFormat;

    }

    public short getSerFormat() {
        return serFormat ;
    }

    public void setLabelType(short labelType) {
        this.labelType =labelType ;
    }

    public short getLabelType() {
        return this.labelType ;
    }

    public void setMarkerInfo(MarkerFormatInfo markerInfo) {
        this.markerInfo = markerInfo;
    }
    public MarkerFormatInfo getMarkerInfo() {
        return this.markerInfo ;
    }








    public void setSeriesBorder(LineFormatInfo b)
    {

        this.border = b;
    }
    public LineFormatInfo getSeriesBorder()
    {
        return this.border ;
    }

}
