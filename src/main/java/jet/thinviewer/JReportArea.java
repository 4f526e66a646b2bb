/*
 * Paints a report area shaped as a polygon, circle or box, filled and outlined in the colors taken
 * from a DSArea, with any child components painted on top. setProperty turns the stored geometry
 * into pixels and works out how far the area's bounds differ from its source shape. Polygon points
 * and the boundary width are then rescaled by that ratio, so the shape matches the size at which
 * it is laid out.
 */
package jet.thinviewer;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import jet.datastream.DSArea;
import jet.log.JRLogger;
import jet.util.PropertySetable;

import util.RenderToolkit;

public class JReportArea extends JReportContainer implements PainterConstants {
    Color fillColor = null;
    Color boundaryColor = null;
    int type;
    int boundaryWidth;
    int boundaryStyle;
    int[] xPoints;
    int[] yPoints;
    int pointCount;

    public void setProperty(PropertySetable aSource) {
        super.setProperty(aSource);
        DSArea area = (DSArea)aSource;
        double ratio;
        Rectangle bnds = area.getBounds();
        type = area.getShapeType();
        boundaryStyle = area.getBoundaryStyle();
        int[][] points = ((DSArea)aSource).getPolygon();
        int colorValue = area.getFillColor();
        // A stored color of -1 becomes null, which turns off the fill here and the boundary below.
        fillColor = colorValue == -1 ? null : new Color(colorValue);
        colorValue = area.getBoundaryColor();
        boundaryColor = colorValue == -1 ? null : new Color(colorValue);
        boundaryWidth = area.getBoundaryWidth();
        if (type == 3) { //POLYGON
        pointCount = points.length;
        xPoints = new int[pointCount];
        yPoints = new int[pointCount];
        for(int i=0; i<pointCount; i++) {
            xPoints[i] = Unit.convertUnitToPixel(points[i][0]);
            yPoints[i] = Unit.convertUnitToPixel(points[i][1]);
        }
            Polygon polygon = new Polygon(xPoints, yPoints, pointCount);
            Rectangle srcBnds = polygon.getBounds();
            // Compares the laid-out width with the width of the polygon's bounding box. Both axes
            // are scaled by this one ratio, so the shape keeps its proportions.
            ratio = (double)bnds.width / (double)srcBnds.width;
            // Differences of up to 3% are left alone. A layout 200 wide over a polygon 100 wide
            // gives a ratio of 2.0 and doubles every point.
            if (Math.abs(ratio - 1.0)> 0.03) {
                for (int i = 0; i < pointCount; i++) {
                    xPoints[i] = (int) Math.round(xPoints[i] * ratio);
                    yPoints[i] = (int) Math.round(yPoints[i] * ratio);
                }
            }
        }
        else {
            String pointstr = (String)area.getPropertyByName("Coordinates").getObject();
            int[] shape = parseShape(pointstr);
            if (type == 2) { //CIRCLE
                // For a circle, the third parsed value, doubled, is compared with the bounds
                // width.
                ratio = (double)bnds.width / (double)(shape[2] * 2);
            }
            else {
                ratio = (double)bnds.width / (double)shape[2];
            }
        }
        // The boundary width follows the same ratio: a width of 2 at a ratio of 2.0 becomes 4.
        if (Math.abs(ratio - 1) > 0.03) {
            boundaryWidth = (int) Math.round(boundaryWidth * ratio);
        }
    }

    public void paint(Graphics aGraph) {
        Dimension size = getSize();
                if (fillColor != null) {
            aGraph.setColor(fillColor);
                    if (type == 3) {
                aGraph.fillPolygon(xPoints, yPoints, pointCount);
                    }
                    else if (type == 2) {
                aGraph.fillOval(0, 0, size.width, size.height);
            }
            else {
                aGraph.fillRect(0, 0, size.width - 1, size.height - 1);
            }
        }
        // The boundary is drawn only when it has a positive width, a color and a nonzero style.
        if (boundaryWidth > 0 && boundaryColor != null && boundaryStyle != 0) {
            if (type == 3) {
                for (int i = 0; i < pointCount - 1; i++) {
                    RenderToolkit.drawLine(aGraph, xPoints[i],
                                  yPoints[i], xPoints[i + 1], yPoints[i + 1],
                                  boundaryColor, boundaryWidth, boundaryStyle);
                }
                // Closes the outline with the edge between the last point and the first one, which
                // the loop does not draw.
                RenderToolkit.drawLine(aGraph, xPoints[0],
                              yPoints[0], xPoints[pointCount - 1], yPoints[pointCount - 1],
                              boundaryColor, boundaryWidth, boundaryStyle);
            }
                    else if (type == 2) {
                    RenderToolkit.drawOval(aGraph, 0, 0, size.width, size.height, null,
                                boundaryColor, boundaryWidth, boundaryStyle);

                   }
                    else { //BOX
            RenderToolkit.drawBox(aGraph, 0, 0, size.width - 1, size.height - 1, null, boundaryColor, boundaryWidth, boundaryStyle);
            }
        }
        // Children are painted after the fill and the boundary, so they appear on top.
        super.paint(aGraph);
    }

  //for parsing input string
  int[] parseShape(String input) {
    // Splits on commas and converts each trimmed integer from report units to pixels. For example,
    // "10,20,30" yields three pixel values.
    StringTokenizer ant = new StringTokenizer(input, new String(","));
    int size = ant.countTokens();
    int[] output = new int[size];
    try {
      for (int i = 0; i < size; i++) {
        String token = ant.nextToken();
        output[i] = Unit.convertUnitToPixel(
            new Integer(token.trim()).intValue());
      }
    }
    catch (NumberFormatException nfe) {
      // On a value that is not a number, the error is logged and that slot and all later slots
      // keep the array default of 0.
      if (logger.isErrorEnabled ()) {
        logger.error ("", nfe);
      }
    }
    return output;
  }

  private final static JRLogger logger = (JRLogger)JRLogger.getLogger(JReportArea.class.getName());
}
