package com.mirevo.awt;

import java.awt.geom.GeneralPath;

/**
 * An outline kept as a Java 2D path (even-odd winding, as glyph contours are filled).
 */
public class JShape2D implements JShapeble {
    public GeneralPath impl = new GeneralPath(GeneralPath.WIND_EVEN_ODD);

    public void moveTo(float x, float y) {
        impl.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        impl.lineTo(x, y);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        impl.quadTo(x1, y1, x2, y2);
    }
}
