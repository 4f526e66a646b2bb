package chart;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A wall of the chart paper: a polygon filled with a pattern and outlined with a pen, and the
 * bands between grid lines that can be filled on it.
 */
public class ChartWall {

    private Point2D.Float[] point;
    private ChartPenStyle pen;
    private ChartFillPattern pattern;
    private Point2D.Float[][] boundFillPoint;

    public ChartWall() {
    }

    public ChartWall(Point2D.Float[] point) {
        this.point = point;
    }

    public void setPoint(Point2D.Float[] point) {
        this.point = point;
    }

    public Point2D.Float[] getPoint() {
        return point;
    }

    public void setPen(ChartPenStyle pen) {
        this.pen = pen;
    }

    public void setPattern(ChartFillPattern pattern) {
        this.pattern = pattern;
    }

    public void setBoundFillPoint(Point2D.Float[][] boundFillPoint) {
        this.boundFillPoint = boundFillPoint;
    }

    private static GeneralPath toPath(Point2D.Float[] p) {
        GeneralPath gp = new GeneralPath();
        if (p == null || p.length == 0 || p[0] == null) {
            return gp;
        }
        gp.moveTo(p[0].x, p[0].y);
        for (int i = 1; i < p.length; i++) {
            if (p[i] != null) {
                gp.lineTo(p[i].x, p[i].y);
            }
        }
        gp.closePath();
        return gp;
    }

    /**
     * Fills the wall with the pattern and draws its outline with the pen.
     */
    public void draw(Graphics2D g) {
        if (point == null) {
            return;
        }
        GeneralPath gp = toPath(point);
        if (pattern != null) {
            pattern.fill(g, gp);
        }
        if (pen != null) {
            pen.draw(g, gp);
        }
    }

    /**
     * Draws only the outline of the wall.
     */
    public void drawSides(Graphics2D g) {
        if (point != null && pen != null) {
            pen.draw(g, toPath(point));
        }
    }

    /**
     * Fills each band of the bound fill points, four corners a band, with the pattern.
     */
    public void boundFill(Graphics2D g) {
        if (boundFillPoint == null || pattern == null) {
            return;
        }
        for (int i = 0; i < boundFillPoint.length; i++) {
            if (boundFillPoint[i] != null && boundFillPoint[i][0] != null) {
                pattern.fill(g, toPath(boundFillPoint[i]));
            }
        }
    }
}
