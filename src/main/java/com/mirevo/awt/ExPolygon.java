package com.mirevo.awt;

import java.awt.Graphics;
import java.util.Vector;

/**
 * A polygon with holes: the sub-polygons of a flattened outline. unfold joins them into one
 * point list that returns to the first point after each sub-polygon, so that an even-odd fill
 * draws the holes and the joining lines cancel out.
 */
public class ExPolygon {
    /** the Graphics of the last flattening (BezierTool.getPolygon) */
    public static Graphics g;

    double[] xs = new double[16];
    double[] ys = new double[16];
    int npoints = 0;
    Vector subs = new Vector();

    public void addPoint(double x, double y) {
        if (npoints == xs.length) {
            double[] nx = new double[npoints * 2];
            double[] ny = new double[npoints * 2];
            System.arraycopy(xs, 0, nx, 0, npoints);
            System.arraycopy(ys, 0, ny, 0, npoints);
            xs = nx;
            ys = ny;
        }
        xs[npoints] = x;
        ys[npoints] = y;
        npoints++;
    }

    public void add(ExPolygon sub) {
        subs.addElement(sub);
    }

    public void unfold() {
        if (subs.size() == 0)
            return;
        ExPolygon first = (ExPolygon)subs.elementAt(0);
        if (first.npoints == 0)
            return;
        double x0 = first.xs[0], y0 = first.ys[0];
        for (int i = 0; i < subs.size(); i++) {
            ExPolygon sub = (ExPolygon)subs.elementAt(i);
            if (sub.npoints == 0)
                continue;
            if (i > 0)
                addPoint(x0, y0);
            for (int j = 0; j < sub.npoints; j++)
                addPoint(sub.xs[j], sub.ys[j]);
            addPoint(sub.xs[0], sub.ys[0]);
        }
        addPoint(x0, y0);
        subs.removeAllElements();
    }

    public ExPolygon dup() {
        ExPolygon p = new ExPolygon();
        p.xs = xs.clone();
        p.ys = ys.clone();
        p.npoints = npoints;
        for (int i = 0; i < subs.size(); i++)
            p.subs.addElement(((ExPolygon)subs.elementAt(i)).dup());
        return p;
    }

    public void zoom(float scale) {
        for (int i = 0; i < npoints; i++) {
            xs[i] *= scale;
            ys[i] *= scale;
        }
        for (int i = 0; i < subs.size(); i++)
            ((ExPolygon)subs.elementAt(i)).zoom(scale);
    }

    /** Fills the polygon moved by x, y. */
    public void fill(Graphics gr, float x, float y) {
        int[] px = new int[npoints];
        int[] py = new int[npoints];
        for (int i = 0; i < npoints; i++) {
            px[i] = (int)Math.round(xs[i] + x);
            py[i] = (int)Math.round(ys[i] + y);
        }
        gr.fillPolygon(px, py, npoints);
    }
}
