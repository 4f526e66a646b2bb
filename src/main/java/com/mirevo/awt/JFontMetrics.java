/*
 * Declares a font's measures only: the names FontMetrics also has (ascent, descent, leading,
 * heights, maximum values, charWidth, stringWidth), then an average width and the descriptor
 * values from PDF ascent through the font bounding box.
 */
package com.mirevo.awt;

import java.awt.Rectangle;

/**
 * Metrics of a JFont, with the values a PDF font descriptor needs.
 */
public interface JFontMetrics {
    public int getAscent();
    public int getDescent();
    public int getLeading();
    public int getHeight();
    public int getMaxAscent();
    public int getMaxDescent();
    public int getMaxAdvance();
    public int charWidth(char ch);
    public int stringWidth(String str);
    public float getAvgWidth();
    public int getPDFAscent();
    public int getPDFDescent();
    public int getCapHeight();
    public int getFlags();
    public int getItalicAngle();
    public int getStemV();
    public Rectangle getFontBBox();
}
