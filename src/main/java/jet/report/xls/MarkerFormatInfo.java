package jet.report.xls;

/**
 * Holds one marker's colors, size, shape type and a flags bit set. Shape codes go in type, while
 * AUTOCOLOR, NOBACK and NOFORE are bits in flags.
 */
public class MarkerFormatInfo 
{
    
    int foreColor;
    int backColor;
    int size;
    short type;
    short flags;
    
    
    
    public static final short NONE = 0;
    public static final short SQUARE = 1; 
    public static final short DIAMOND  = 2; 
    public static final short TRIANGLE  = 3; 
    public static final short X  = 4;
    public static final short STAR   = 5; 
    public static final short DOWJONES  = 6;
    public static final short DEVIATION  = 7; 
    public static final short CIRCLE   = 8; 
    public static final short PLUSSIGN   = 9; 
    /**
     * These three are bit masks for flags, not values for type, so AUTOCOLOR sharing the value 1
     * with SQUARE does not clash.
     */
    public static final short AUTOCOLOR   =  1; 
    public static final short NOBACK   =  16; 
    public static final short NOFORE     = 32;
    
    
    
    public MarkerFormatInfo() { }
    
    /**
     * Both colors are registered with gWorksheet here, so gWorksheet must not be null.
     */
    public MarkerFormatInfo(int foreColor, int backColor, short type, short flags, int size, GlobalWorksheet gWorksheet) 
    {
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.type = type;
        this.flags = flags;
        gWorksheet.addColor(foreColor);
        gWorksheet.addColor(backColor);
        this.size = size;
    }
    
    
    public void setForeColor(int foreColor, GlobalWorksheet gWorksheet) 
    {
        this.foreColor = foreColor; 
        if (this.foreColor != (short)~0) 
        	gWorksheet.addColor(this.foreColor);
    }
    /**
     * Returns the fore color of the marker's interior.
     * @return int foreColor
     */
    public int getForeColor() { return foreColor; }
    
        
    /**
     * Returns true if the fore color of the marker's interior is set to automatic (local setting).
     * @return boolean
     */
    public boolean isAutoColor() 
    { 
        if ((flags & AUTOCOLOR) != AUTOCOLOR) 
            return false; 
        else return true; 
    }
    
    
    /**
     * Specify whether fore color is automatic, the same as that of the series.
     * @param nofore boolean
     */
    public void setNofore(boolean nofore) 
    { 
        // Sets or clears only the NOFORE bit and keeps the others. The cast is needed because the
        // bitwise result is an int. For example, flags 17 with nofore true gives 49.
        flags = (short)(nofore ?  flags | NOFORE : flags & ~NOFORE);
    }
    
    
    
    /**
     * Returns true if the fore color is automatic, the same as that of series.
     * @return boolean
     */
    public boolean isNofore() 
    { 
        if ((flags & NOFORE) != NOFORE) 
            return false; 
        else return true; 
    }
    
   
    
    /**
     * Sets the back color of the marker's border.
     * @param backColor int
     */
    public void setBackColor(int backColor, GlobalWorksheet gWorksheet) 
    {
        this.backColor = backColor; 
        if (this.backColor != (short)~0) 
        	gWorksheet.addColor(this.backColor);
    }
    /**
     * Returns the back color of the marker's border.
     * @return int back color
     */
    public int getBackColor() { return backColor; }
    
    
    
    
     /**
     * Sets the type of the marker.
     * @param type byte
     * == MarkerFormatInfo.SQUARE
     * == MarkerFormatInfo.DIAMOND
     * == MarkerFormatInfo.TRIANGLE
     * == MarkerFormatInfo.STAR (5-pointed)
     * == MarkerFormatInfo.DOWJONES (like an X with a line at top and bottom
     * == MarkerFormatInfo.DEVIATION (like a triangle with a line at bottom
     * == MarkerFormatInfo.CIRCLE
     * == MarkerFormatInfo.PLUSSIGN
     */
    public void setType(byte type) { this.type = (short)type; }
    
    
    /**
     * Returns the series marker type.
     * @return short type
     * == MarkerFormatInfo.SQUARE
     * == MarkerFormatInfo.DIAMOND
     * == MarkerFormatInfo.TRIANGLE
     * == MarkerFormatInfo.STAR (5-pointed)
     * == MarkerFormatInfo.DOWJONES (like an X with a line at top and bottom
     * == MarkerFormatInfo.DEVIATION (like a triangle with a line at bottom
     * == MarkerFormatInfo.CIRCLE
     * == MarkerFormatInfo.PLUSSIGN
     */
    public short getType() { return type; }
    
    
    /**
     * Specify whether marker's back color is automatic (local setting)
     * @param noback boolean
     */
    public void setNoback(boolean noback) 
    { 
        // Same pattern for the NOBACK bit. Flags 49 with noback false gives 33.
        flags = (short)(noback ? flags | NOBACK : flags & ~NOBACK);
    }
    
    
    
    /**
     * Returns the marker size
     * @return int size
     */
    public int getSize() { return size; }
    
    
    
    /**
     * Set the marker size
     */
    public void setSize(int s) { this.size = s; }
    
    
    
    /**
     * Returns true if the marker's back color is automatic (local setting)
     * @return boolean
     */
    public boolean isNoback() 
    { 
        if ((flags & NOBACK) != NOBACK) 
            return false; 
        else return true; 
    }
    
    
    
    /**
     * Set/clear the auto color flag. If auto color option set, the fore color of
     * marker's interior is set to automatic (local setting)
     * @param autocolor boolean
     */
    public void setAutoColor(boolean autocolor) 
    { 
        // Same pattern for the AUTOCOLOR bit. Flags 49 with autocolor false gives 48.
        flags = (short)(autocolor ? flags | AUTOCOLOR : flags & ~AUTOCOLOR); 
    }

    
}
