package com.mirevo.awt;

/**
 * Marks a Graphics that draws the text of JFonts itself (the PDF graphics), so it is not
 * wrapped in a JGraphics.
 */
public interface JGraphicsable {
}
