package chart.chart2d;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Draws a smooth curve through screen points (a Catmull-Rom spline made of cubic segments).
 */
public class Graph2DScatterCurve {

    /**
     * True when the points run along y (bench charts).
     */
    boolean isBench;

    /**
     * The number of points of tpoint1 to draw.
     */
    int col;

    /**
     * The screen points, x and y per row.
     */
    float[][] tpoint1;

    /**
     * Draws the curve through tpoint1 with the current color and stroke.
     */
    public void paint(Graphics2D g, int type) {
        if (tpoint1 == null) {
            return;
        }
        int n = (col > 0 && col <= tpoint1.length) ? col : tpoint1.length;
        float[][] pts = new float[n][];
        System.arraycopy(tpoint1, 0, pts, 0, n);
        drawCurve(g, pts);
    }

    /**
     * Draws a smooth curve through the points; one point draws nothing, two draw a line.
     */
    public void drawCurve(Graphics2D g, float[][] p) {
        if (p == null || p.length < 2) {
            return;
        }
        GeneralPath path = new GeneralPath();
        path.moveTo(p[0][0], p[0][1]);
        for (int i = 0; i < p.length - 1; i++) {
            float[] p0 = p[i == 0 ? 0 : i - 1];
            float[] p1 = p[i];
            float[] p2 = p[i + 1];
            float[] p3 = p[i + 2 < p.length ? i + 2 : i + 1];
            path.curveTo(p1[0] + (p2[0] - p0[0]) / 6, p1[1] + (p2[1] - p0[1]) / 6,
                    p2[0] - (p3[0] - p1[0]) / 6, p2[1] - (p3[1] - p1[1]) / 6,
                    p2[0], p2[1]);
        }
        g.draw(path);
    }
}
