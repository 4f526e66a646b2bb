/*
 * Draws the values of the first series of a one-dimensional dataset as a tilted pie with a rim.
 * init turns each value's share of the absolute total into a slice angle, then locate sizes the
 * top ellipse to the core area. paint, search and the shape getters all read the start and extent
 * arrays and the top rectangle, so init must run before any of them; until then paint draws
 * nothing and the getters give null shapes.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * The 3D pie: the values of the first series as slices of a tilted disc with a visible rim.
 */
public class Graph3DPie extends Chart3DObject {

    /**
     * Number of categories, one slice each.
     */
    private int col;
    private ChartFillPattern[] pattern;
    /**
     * Arc2D angles in degrees, counted counterclockwise from the 3 o'clock position.
     */
    private double[] start;
    /**
     * Negative, so slices run clockwise from the top.
     */
    private double[] extent;
    private Rectangle2D.Float top;
    private float depth;

    Graph3DPie(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper);
        col = dataset.getCategorySize();
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);
    }

    public void init() {
        start = new double[col];
        extent = new double[col];
        double sum = 0;
        for (int j = 0; j < col; j++) {
            Number v = ((Chart1DDataSet) dataset).getValue(0, j);
            if (v != null)
                sum += Math.abs(v.doubleValue());
        }
        // The first slice starts at 12 o'clock. For example, values 1 and 3 give a sum of 4, so
        // slice 0 gets start 90 and extent -90, and slice 1 gets start 0 and extent -270.
        double angle = 90;
        for (int j = 0; j < col; j++) {
            Number v = ((Chart1DDataSet) dataset).getValue(0, j);
            // A null value, or a zero sum, gives a zero extent, so that slice is skipped when
            // painting and has no shape.
            double e = (v == null || sum == 0) ? 0 : Math.abs(v.doubleValue()) / sum * 360;
            start[j] = angle;
            extent[j] = -e;
            angle -= e;
        }
        locate();
    }

    /**
     * Fits the disc into the paper's core area.
     */
    void locate() {
        Rectangle core = paper.getCoreArea();
        float w = core.width * 0.8f;
        // Keeps a 2:1 ellipse. For example, a 400x200 core gives w 320, h min(160, 140) = 140, w
        // 280 and depth 28.
        float h = Math.min(w / 2, core.height * 0.7f);
        w = Math.min(w, h * 2);
        depth = h / 5;
        // Centers the ellipse plus its rim vertically.
        top = new Rectangle2D.Float(core.x + (core.width - w) / 2, core.y + (core.height - h - depth) / 2, w, h);
    }

    void transform(ChartMatrix matrix) {
    }

    private Color colorOf(int j) {
        ChartFillPattern p = pattern[j % pattern.length];
        // Non-color patterns get a gray rim.
        return (p instanceof ChartColorPattern) ? ((ChartColorPattern) p).getColor() : Color.gray;
    }

    public void paint(Graphics2D g) {
        if (top == null) {
            return;
        }
        // the rim: each slice's lower edge, drawn from the disc moved down by the depth
        for (int d = (int) depth; d > 0; d--) {
            for (int j = 0; j < col; j++) {
                if (extent[j] == 0)
                    continue;
                g.setColor(ChartGraphicsUtil.highlight(colorOf(j), -30));
                g.fill(new Arc2D.Float(top.x, top.y + d, top.width, top.height, (float) start[j], (float) extent[j], Arc2D.PIE));
            }
        }
        // The top face is painted after the rim layers and covers all but their lower edge.
        for (int j = 0; j < col; j++) {
            if (extent[j] == 0)
                continue;
            pattern[j % pattern.length].fill(g, getShapeByItem(0, j));
        }
    }

    public Shape[][] getItemShapes(int index) {
        Shape[][] shapes = new Shape[1][col];
        for (int j = 0; j < col; j++) {
            shapes[0][j] = getShapeByItem(0, j);
        }
        return shapes;
    }

    public int[] search(int x, int y) {
        for (int j = 0; j < col; j++) {
            Shape s = getShapeByItem(0, j);
            // The first slice in category order that holds the point wins.
            if (s != null && s.contains(x, y)) {
                return new int[] {0, j};
            }
        }
        return null;
    }

    public Shape getShapeByItem(int series, int category) {
        if (top == null || extent[category] == 0) {
            return null;
        }
        return new Arc2D.Float(top.x, top.y, top.width, top.height, (float) start[category], (float) extent[category], Arc2D.PIE);
    }

    public Shape getShapeBySeries(int series) {
        // The whole disc, whatever series is asked for.
        return top == null ? null : new Area(new java.awt.geom.Ellipse2D.Float(top.x, top.y, top.width, top.height));
    }
}
