package com.mirevo.awt;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;

import jet.util.RandomOutputable;

/**
 * A font read from a font file (TrueType/OpenType), which can draw its glyphs itself, give
 * metrics for an environment (resolution and point size) and be embedded in an exported file.
 */
public interface JFont {
    public void setFontEnv(JFontEnv env);
    public void draw(Graphics g, String text, float x, float y);
    public FontMetrics getFontMetrics();
    public FontMetrics getFontMetrics(JFontEnv env);
    public int[] getWidths();
    public int getStyle();
    public JFontHeader getFontHeader();
    public String getPSName();
    public String getBaseName();
    public String getMapFontName();
    public boolean isAsiaFont();
    public void writeTo(RandomOutputable os) throws IOException;
    public void unload();
}
