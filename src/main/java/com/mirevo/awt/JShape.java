package com.mirevo.awt;

/**
 * An outline kept as a list of path segments, read back through a JShapeIterator. The segment
 * types and coordinates follow java.awt.geom.PathIterator (0 move, 1 line, 2 quad).
 */
public class JShape implements JShapeble {
    /** 0: even-odd, 1: non-zero */
    int windingRule = 0;
    int[] types = new int[16];
    double[] coords = new double[64];
    int count = 0;
    int coordCount = 0;

    void add(int type, double[] c, int n) {
        if (count == types.length) {
            int[] t = new int[count * 2];
            System.arraycopy(types, 0, t, 0, count);
            types = t;
        }
        if (coordCount + n > coords.length) {
            double[] d = new double[(coordCount + n) * 2];
            System.arraycopy(coords, 0, d, 0, coordCount);
            coords = d;
        }
        types[count++] = type;
        for (int i = 0; i < n; i++)
            coords[coordCount++] = c[i];
    }

    public void moveTo(float x, float y) {
        add(0, new double[] {x, y}, 2);
    }

    public void lineTo(float x, float y) {
        add(1, new double[] {x, y}, 2);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        add(2, new double[] {x1, y1, x2, y2}, 4);
    }

    public int getWindingRule() {
        return windingRule;
    }

    public JShapeIterator getIterator() {
        return new JShapeIterator(this);
    }
}
