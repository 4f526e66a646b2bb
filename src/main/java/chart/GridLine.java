/*
 * Holds a pen and two end points and draws the straight segment between them; nothing is drawn
 * until both are set.
 */
package chart;

import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A grid line of the chart paper, from location[0] to location[1].
 */
public class GridLine {

    private ChartPenStyle pen;
    private float[][] location;

    public void setPenStyle(ChartPenStyle pen) {
        this.pen = pen;
    }

    public ChartPenStyle getPenStyle() {
        return pen;
    }

    public void setLocation(float[][] location) {
        this.location = location;
    }

    public float[][] getLocation() {
        return location;
    }

    public void draw(Graphics2D g) {
        if (pen == null || location == null) {
            return;
        }
        // Each row of location is an (x, y) pair, so it needs at least two rows of two values.
        pen.draw(g, new Line2D.Float(location[0][0], location[0][1], location[1][0], location[1][1]));
    }
}
