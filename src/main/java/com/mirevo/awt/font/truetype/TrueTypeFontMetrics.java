/*
 * Provides java.awt.FontMetrics and JFontMetrics values for an OpenTypeFont reached through a
 * JMFont. Device-size values scale font units by the JMFont's resolution and point size.
 * PDF-oriented values (getPDFAscent, getPDFDescent, getFontBBox, getCapHeight) use getScale(1, 72)
 * × 1000, which is thousandths of an em. Most results round with (int)(0.9999 + v): 14.2 becomes
 * 15, while -3.5 becomes -2 because the cast truncates toward zero.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.awt.JFontMetrics;
import com.mirevo.awt.font.JMFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

public class TrueTypeFontMetrics extends FontMetrics
        implements JFontMetrics {

    /**
     * The parsed font behind jmFont; its hhea, hmtx, post, OS/2 and head fields supply every value
     * here.
     */
    private OpenTypeFont font;
    private JMFont jmFont;

    /**
     * Height of the 'H' glyph's top (yMax) in thousandths of an em, or -1 when the lookup gives a
     * negative index.
     */
    public int getCapHeight() {
        int gIdx = font.getGlyphIndex('H');
        int ret = -1;
        if(gIdx >= 0) {
            ret = (int)(0.9999
                 +(font.getGlyphByIndex(gIdx).yMax
                 * font.getScale(1, 72) * 1000));
        }
        return ret;
    }

    public int getAscent() {
        return (int)(0.9999 +(font.hhea.ascender * getScale()));
    }

    public int getDescent() {
        // abs makes the descent positive whatever the sign of descender.
        return (int)(0.9999
             + (Math.abs(font.hhea.descender) * getScale()));
    }

    /**
     * Extra width for slanted fonts, added by charWidth and charsWidth and derived from half the
     * line height and post.italicAngle.
     */
    private final double italicOffset() {
        double ret = 0;
        // Zero when there is no post table or italicAngle is 0.
        if (this.font.post != null
           && this.font.post.italicAngle != 0.0f) {
            ret = (this.getHeight() / 2.0)
            * Math.tan(Math.abs(this.font.post.italicAngle) / 180.0);
        }
        return ret ;
    }
    
    /**
     * Creates a new instance of TrueTypeFontMetrics
     */
    public TrueTypeFontMetrics(Font ft) {
        super(ft);
        this.jmFont = (JMFont) ft;
        font = (OpenTypeFont) jmFont.getImplFont();
    }


    /**
     * Font units to device units for the JMFont's current resolution and point size.
     */
    private float getScale()  {
        return font.getScale(jmFont.getResolution(), jmFont.getPoints());
    }

    public float getAvgWidth(){
        float scale = getScale();
        return font.os2.xAvgCharWidth * scale;
    }

    public int getLeading() {
        return (int)(0.9999
             + (Math.abs(font.hhea.lineGap) * getScale()));
    }

    /**
     * Sums unrounded advances first, then adds the italic offset and 0.5 before Math.round: a
     * total of 20.3 gives round(20.8) = 21.
     */
    public int charsWidth(char a[], int off, int len) {
        double tmp = 0d;
        for (int i = off; i < off + len; i++ ) {
            tmp += charAdvance(a[i]);
        }
        return (int)Math.round(tmp+italicOffset()+0.5d);
    }

    /**
     * Ascender plus the magnitudes of descender and lineGap, scaled and rounded up once.
     */
    public int getHeight() {
        return (int)(0.9999
             + ((Math.abs(font.hhea.lineGap) + font.hhea.ascender
             + Math.abs(font.hhea.descender)) * getScale()));
    }

    public int getPDFAscent() {
        return (int)(0.9999 + font.hhea.ascender
            * font.getScale(1, 72) * 1000);
    }

    public int getPDFDescent() {
        // Unlike getDescent, this keeps the sign of descender.
        return (int)(0.9999 + font.hhea.descender
            * font.getScale(1, 72) * 1000);
    }

    public Rectangle getFontBBox() {
        Rectangle ret = null;

        if (font.head != null) {
            ret = new Rectangle(
                (int)(0.9999 + font.head.xMin
                 * font.getScale( 1 , 72) * 1000),
                (int)(0.9999 +  font.head.yMin
                 *  font.getScale( 1 , 72) * 1000),
                (int)(0.9999 + font.head.xMax
                 * font.getScale( 1 , 72) * 1000),
                (int)(0.9999 + font.head.yMax
                 *  font.getScale( 1 , 72) * 1000)
            );
        }
        return ret;
    }

    public int getStemV() {
       int gIdx = font.getGlyphIndex('E');
       if(gIdx >= 0) { }
 
       return 100;
    }

    public int charWidth(char ch) {
        return (int)(0.9999 + (charAdvance(ch) + italicOffset()));
    }

    private final double charAdvance(char ch) {
        int gIdx = font.getGlyphIndex(ch);
        // Falls back to hhea.advanceWidthMax when hmtx is missing or the index is at or past leftSideBearings.length.
        return (font.hmtx != null && font.hmtx.leftSideBearings.length > gIdx)?
            font.hmtx.advanceWidths[gIdx] * getScale()
            : font.hhea.advanceWidthMax * getScale();
    }

    /**
     * Builds a PDF font-descriptor flag word, starting with 0x20. post sets 0x1 for fixed pitch
     * and 0x40 for a non-zero italic angle. OS/2 sets 0x2 unless panose[1] is 0, 1, 11, 12 or 13,
     * and sets 0x8 when panose[0] is 3; otherwise it sets 0x4 and clears 0x20.
     */
    public int getFlags() {
        int ret = 0;
        
        ret |=0x20;

        if (font.post != null) {
            if (font.post.isFixedPitch) {
                ret |= 0x1; 
            }
            if (font.post.italicAngle != 0.0f)  //  italic angle set
                ret |= 0x40;
        }

        if (font.os2 != null) {  //  add some information from the OS/2 table
            if (font.os2.panose[1] != 0 &&
               font.os2.panose[1] != 1 &&
               font.os2.panose[1] != 11 &&
               font.os2.panose[1] != 12 &&
               font.os2.panose[1] != 13) {
                    ret |= 0x2; 
            }

            if (font.os2.panose[0] == 3) {
                ret |= 0x8; 
            }
            else {
                ret |= 0x4;
                ret &= ~0x20;
            }
        }

        return ret;
    }

     /**
      * Rounds post.italicAngle to the nearest degree; 0 without a post table.
      */
     public int getItalicAngle() {
         int ret = 0;
         if (font.post != null)
            ret = Math.round(font.post.italicAngle);
         return ret;
     }
}
