/*
 * Holds one font's height, style bits, weight, underline, colour, name, rotation and cell
 * alignment, with getters and setters over those fields. Italic, strikeout, outline and shadow
 * share the single grbit field and are each toggled through their mask constant, so setting one
 * leaves the others intact. The full constructor and setColor also register the colour with the
 * passed GlobalWorksheet, which therefore must not be null.
 */
package jet.report.xls;

// Contains all font information in one place for easier use
public class FontInfo
{
    /*
     * GrBit values and masks
     */

    public static final int ITALIC =        0x0002;
    public static final int STRIKEOUT =     0x0008;
    public static final int OUTLINE =       0x0010;
    public static final int SHADOW =        0x0020;

    /*
     * Escapement styles
     */

    public static final short SS_NONE =     0x0000;
    public static final short SS_SUPER =    0x0001;
    public static final short SS_SUB =      0x0002;

    /*
     * Underline styles
     */

    public static final byte U_NONE =       0x00;
    public static final byte U_SINGLE =     0x01;
    public static final byte U_DOUBLE =     0x02;

    /*
     * Boldness
     */

    public static final short BOLD =    700;
    /**
     * getBoldStyle is true only for exactly 700, so any other weight, such as 600 passed to the
     * full constructor, reads as not bold.
     */
    public static final short NOBOLD =  400;

    /*
     * Horizontal alignment values
     */

    public static final byte LEFT =         0x01;
    public static final byte CENTER =       0x02;
    public static final byte RIGHT =        0x03;

    /*
     * Vertical alignment values
     */

    public static final byte TOP =          0x01;
    public static final byte BOTTOM =       0x03;

    /**
     * For example, a value of 240 means a 12-point font.
     */
    short fh;                               // Height in 1/20 point
    short grbit;                   // see above ( bit g_grbitsStates)
    short bold;                    // see above 
    short effect;                  // see above
    short rotation;              // font and box rotation in tenths of a degree
    byte underline;                // Underline
    byte hAlignment;       // Horizontal alignment
    byte vAlignment;       // Vertical alignment
    int color;              // Font color
    String fn; 
      
    public void setEffect(short byteEffect)
    {
        effect=byteEffect;
    }

    public short getEffect()
    {
        return effect;
    }

    public void setOutline(boolean iutline)
    {
        // Sets or clears only the OUTLINE bit. For example, grbit 0x0002 becomes 0x0012 when set
        // and returns to 0x0002 when cleared, and the int result is cast back to short.
        grbit=(short)(iutline? (grbit |OUTLINE) : (grbit&~OUTLINE));
    }

    public boolean getOutline()
    {
        // True only when the OUTLINE bit is set, whatever the other bits hold.
        if((grbit&OUTLINE)!=OUTLINE)
            return false;
        else
            return true;
    }

    public FontInfo()
    {
        // Both alignments start at 2, which is CENTER among the horizontal constants; no vertical
        // constant here has that value.
        hAlignment=(byte)2;
        vAlignment=(byte)2;
    }

    /**
     * bold is stored exactly as given rather than through BOLD or NOBOLD, and rotation stays 0
     * until setRotation is called.
     */
    public FontInfo(short heit, short bits, short bld, short eff, byte underln, int color, String fn, GlobalWorksheet gWorksheet)
    {
        fh = heit;
        grbit = bits;
        bold = bld;
        effect = eff;
        underline = underln;
        this.color = color;
		// Runs after color is stored, so a null gWorksheet throws NullPointerException with the
		// colour already assigned.
		gWorksheet.addColor(color);
        this.fn = fn;
        hAlignment=(byte)2;
        vAlignment=(byte)2;
    }

    /**
     * Gets grbit
     */
    public short getGrbit()
    {
        return grbit;
    }

     /**
     * Sets Color
     */
    public void setColor(int color, GlobalWorksheet gWorksheet)
    {
        this.color = color;
		// As in the constructor, color is assigned before addColor, so a null gWorksheet leaves
		// the new colour set but throws.
		gWorksheet.addColor(color);
		
    }
    /**
     * Gets Color
     */
    public int getColor()
    {
        return this.color;
    }

    /**
     * Sets HAlignment
     */
    public void setHAlignment(byte b)
    {
        hAlignment=b;
    }

    /**
     * Sets Bold
     */
    public void setBoldStyle(boolean value)
    {
        // Maps true to 700 and false to 400, so any weight given to the constructor is replaced by
        // one of these two.
        bold=value?BOLD:NOBOLD;
    }
    /**
     * Gets Bold
     */
    public boolean getBoldStyle()
    {
        if(bold!=BOLD)
            return false;
        else
            return true;
    }
    /**
     * Sets FontName
     */
    public void setFontName(String str)
    {
        fn=str;
    }

    /**
     * Gets FontName
     */
    public String getFontName()
    {
        return fn;
    }

    /**
     * Gets HAlignment
     */
    public byte getHAlignment()
    {
        return hAlignment;
    }

    /**
     * Sets FontHeight
     */
    public void setFontHeight(short value)
    {   
        fh=value;
    }

    /**
     * Gets FontHeight
     */
    public short getFontHeight()
    {
        return fh;
    }
    /**
     * Sets Rotation
     */
    public void setRotation(short rotate)
    {
        rotation=rotate;        
    }

    /**
     * Gets Rotation
     */
    public short getRotation()
    {
        return rotation;
    }

    /**
     * Sets VAlignment
     */
    public void setVAlignment(byte b)
    {
        vAlignment=b;
    }  

    /**
     * Gets VAlignment
     */
    public byte getVAlignment()
    {
        return vAlignment;
    }

    /**
     * Sets Strickout
     */
    public void setStrickout(boolean set)
    {
        // Sets or clears only the STRIKEOUT bit, 0x0008. For example, 0x000A cleared gives 0x0002.
        grbit=(short)(set? (grbit|STRIKEOUT) : (grbit&~STRIKEOUT));
    }

    /**
     * Gets Strickout
     */
    public boolean getStrickout()
    {
        if((grbit&STRIKEOUT)!=STRIKEOUT)
            return false;
        else
            return true;
    }

    /**
     * Sets UnderLine
     */
    public void setUnderline(byte b)
    {
        // Any byte is stored unchecked; U_NONE, U_SINGLE and U_DOUBLE are the named values.
        underline=b;
    }

    /**
     * Gets UnderLine
     */
    public byte getUnderline()
    {
        return underline;
    }  

    /**
     * Sets ITALIC
     */
    public void setItalic(boolean set)
    {
        grbit=(short)(set? (grbit|ITALIC) : (grbit&~ITALIC));
    }

    /**
     * Sets Shadow
     */
    public void setShadow(boolean b)
    {
        grbit=(short)(b? (grbit|SHADOW) : (grbit&~SHADOW));
    }

    /**
     * Gets ITALIC
     */
    public boolean getItalic()
    {
        if((grbit&ITALIC)!=ITALIC)
            return false;
        else
            return true;
        
    }

    /**
     * Gets Shadow
     */
    public boolean getShadow()
    {
        if((grbit&SHADOW)!=SHADOW)
            return false;
        else
            return true;
    }

}
