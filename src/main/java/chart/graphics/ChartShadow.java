/*
 * Draws drop shadows below and to the right of chart shapes by filling stacked one-pixel bands of
 * translucent black. Each band sits one pixel closer to the shape and is darker than the last.
 * Straight edges use an L-shaped band built from corner points; arcs use the ring between two pie
 * arcs one pixel apart in size.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * Shadow effects for chart shapes, drawn as bands of translucent black.
 */
public class ChartShadow {

    public final static int SPACEX = 5;
    public final static int SPACEY = 5;
    public final static int gap = 4;

    /**
     * Shared by both drawBenchShadow overloads and reset before each band, so it holds only the
     * band being filled.
     */
    private static GeneralPath path = new GeneralPath();

    public static void drawAreaShadow() {
    }

    public static void drawLineShadow(Graphics2D g2, float[][] pn,
                                      float w) {
        float[][] bench = new float[4][2];
        bench[0][0] = pn[0][0] - w / 2.0f;
        bench[0][1] = pn[0][1] + w / 2.0f;
        bench[1][0] = pn[0][0] - w / 2.0f;
        bench[1][1] = pn[0][0] - w / 2.0f;
        bench[2][0] = pn[1][0] + w / 2.0f;
        bench[2][1] = pn[1][1] - w / 2.0f;
        bench[3][0] = pn[1][0] + w / 2.0f;
        bench[3][1] = pn[1][1] + w / 2.0f;

        drawBenchShadow(g2, bench);
    }

    /**
     * Reads the corners pn[0] bottom-left, pn[2] top-right and pn[3] bottom-right; pn[1] is not
     * read. The do-while draws SPACEX bands, i = 0..4. Each band is one pixel wide, runs along the
     * bottom edge and up the right edge, and is offset by SPACEX - i.
     */
    public static void drawBenchShadow(Graphics2D g2, float[][] pn) {
        int i = 0;
        do {
            path.reset();
            path.moveTo(pn[0][0] + SPACEX - gap, pn[0][1] + SPACEY - i);
            path.lineTo(pn[0][0] + SPACEX - gap, pn[0][1] + SPACEY - i - 1);

            path.lineTo(pn[3][0] + SPACEX - i - 1, pn[3][1] + SPACEY - i - 1);
            path.lineTo(pn[2][0] + SPACEX - i - 1, pn[2][1] + SPACEY);
            path.lineTo(pn[2][0] + SPACEX - i, pn[2][1] + SPACEY);
            path.lineTo(pn[3][0] + SPACEX - i, pn[3][1] + SPACEY - i);

            path.closePath();

            // Opacity rises toward the shape: i = 0 gives 0.1, then i = 1..4 give 1/6, 1/5, 1/4
            // and 1/3.
            float ascent = (i == 0) ? 0.1f :
                           1.0f / (SPACEY - i + 2);

            g2.setColor(new Color(0.0f, 0.0f, 0.0f, ascent));
            g2.fill(path);
        } while (++i < SPACEX);
    }

    /**
     * Maps the rectangle to the corner layout read by the array overload, using f as the offset in
     * place of SPACEX and SPACEY.
     */
    public static void drawBenchShadow(Graphics2D g2,
                                       Rectangle bn,
                                       float f) {
        float[][] pn = new float[4][2];
        pn[0][0] = bn.x;
        pn[0][1] = bn.y + bn.height;

        pn[1][0] = bn.x;
        pn[1][1] = bn.y;

        pn[2][0] = bn.x + bn.width;
        pn[2][1] = bn.y;
        pn[3][0] = bn.x + bn.width;
        pn[3][1] = bn.y + bn.height;

        // Draws (int) f - 1 bands, so f = 1 or less draws nothing.
        for (int i = 0; i < (int) f - 1; i++) {
            path.reset();
            path.moveTo(pn[0][0] + f, pn[0][1] + f - i);
            path.lineTo(pn[0][0] + f, pn[0][1] + f - i - 1);

            path.lineTo(pn[3][0] + f - i - 1, pn[3][1] + f - i - 1);
            path.lineTo(pn[2][0] + f - i - 1, pn[2][1] + f);
            path.lineTo(pn[2][0] + f - i, pn[2][1] + f);
            path.lineTo(pn[3][0] + f - i, pn[3][1] + f - i);

            path.closePath();

            // With f = 6 the opacities are 0.1, 1/5, 1/4, 1/3 and 1/2. Bands 10 or more steps out
            // stay at 0.1.
            float ascent = (i == 0 ||
                            ((int) f - i >= 10)) ? 0.1f : 1.0f / ((int) f -
                    i);

            g2.setColor(new Color(0.0f, 0.0f, 0.0f, ascent));
            g2.fill(path);
        }
    }

    /**
     * The shadow ring grows right and down from the arc's top-left corner (x, y) with diameter c.
     * The extent is shortened by one degree.
     */
    public static void drawArcShadow(Graphics2D g2, double x, double y,
                                     double c, double as, double cs) {
        double ascent;
        double end = 1;

        // Band count is c / 20, clamped to 3..5, so c = 80 gives 4 rings.
        ascent = (c) / 20.0;
        Arc2D.Double bv = null;
        Arc2D.Double bn = null;
        Arc2D.Double pn = null;
        if (ascent > SPACEY) {
            ascent = SPACEY;
        }
        if (ascent < 3) {
            ascent = 3;
        }
        for (int i = 0; i < (int) ascent; i++) {
            //Ring between two nested arcs
            bv = new Arc2D.Double(x, y, c + ascent - i,
                                  c + ascent - i, as, cs - end,
                                  Arc2D.PIE);
            bn = new Arc2D.Double(x, y, c + ascent - i - 1,
                                  c + ascent - i - 1, as,
                                  cs - end,
                                  Arc2D.PIE);

            // Under the even-odd rule only the one-pixel ring between the two pies is filled.
            GeneralPath arcPath = new GeneralPath(bn);
            arcPath.setWindingRule(GeneralPath.WIND_EVEN_ODD);
            arcPath.append(bv, false);

            // Since SPACEY - 5 is 0, every ring after the first has opacity 1/(n - 1); for n = 4
            // that is 1/3.
            float shadow = (i == 0) ? 0.1f : SPACEY - 5 +
                           1.0f / ((int) ascent - 1);

            g2.setColor(new Color(0.0f, 0.0f, 0.0f, shadow));
            g2.fill(arcPath);
        }
    }
}
