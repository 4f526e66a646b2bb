package com.mirevo.awt;

/**
 * A glyph outline under construction: JShape2D builds a Java 2D path, JShape its own segment
 * list for graphics without Java 2D.
 */
public interface JShapeble {
    public void moveTo(float x, float y);
    public void lineTo(float x, float y);
    public void quadTo(float x1, float y1, float x2, float y2);
}
