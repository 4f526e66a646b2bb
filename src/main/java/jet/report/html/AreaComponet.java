/*
 * Turns a DSArea into a paintable container that draws the area's shape and holds one JReportField
 * for each visible child field. The constructor reads colours, shape type and polygon points from
 * the area once. paint then draws the shape from those fields and lets the superclass paint the
 * child fields over it.
 */
package jet.report.html;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSField;
import jet.thinviewer.JReportField;
import jet.util.Propertiable;

class AreaComponet extends TContainer {

    int type;
    Color fillColor;
    Color borderColor;
    int borderStyle;
    int pointCount = 0;
    int xPoints[];
    int yPoints[];
    int polygon[][];
    Vector children;
    int resolution;

    public AreaComponet(DSArea area, int resolution) {
        this.resolution = resolution;
        // A colour value of -1 means none, which leaves the Color null so that paint skips that
        // fill or border.
        if (area.getFillColor() != -1) {
            fillColor = new Color(area.getFillColor());
        }
        if (area.getBoundaryColor() != -1) {
            borderColor = new Color(area.getBoundaryColor());
        }
        borderStyle = area.getBoundaryStyle();
        // Type selects the shape that paint draws: 1 is a rectangle, 2 an oval and 3 a polygon.
        // Any other value draws no shape, but the children are still painted.
        type = ((Number) area.getPropertyByName("Type").getObject()).intValue();
        if (type == 3) {
            polygon = area.getPolygon();
            pointCount = polygon.length;
            xPoints = new int[pointCount];
            yPoints = new int[pointCount];
            // Only polygons need points. Each vertex is converted from report units to pixels
            // here, so paint can pass the arrays straight to the Graphics polygon calls.
            for (int i = 0; i < pointCount; i++) {
                xPoints[i] = Unit.convertUnitToPixel(polygon[i][0]);
                yPoints[i] = Unit.convertUnitToPixel(polygon[i][1]);
            }
        }
        setBounds(area.getBounds());
        children = area.getChildren();
        // Every child is cast to DSField. A child whose Invisible property is true gets no
        // component, and a child without that property counts as visible.
        for (int i = 0; i < children.size(); i++) {
            DSField field = (DSField) children.elementAt(i);
            Propertiable prop = field.getPropertyByName("Invisible");
            boolean blank = (prop == null ? false :
                    ((Boolean) prop.getObject()).booleanValue());
            if (!blank) {
                JReportField field1 = new JReportField();
                field1.setBounds(field.getBounds());
                field1.setProperty(field);
                this.add(field1);
            }
        }
    }

    public void paint(Graphics g) {
        Dimension size = this.getSize();
        switch (type) {
            case 1:
                if (fillColor != null) {
                    g.setColor(fillColor);
                    g.fillRect(0, 0, size.width, size.height);
                }
                if (borderStyle != -1 && borderColor != null) {
                    g.setColor(borderColor);
                    // The border rectangle is one pixel smaller than the size, so its right and
                    // bottom edges stay inside the component.
                    g.drawRect(0, 0, size.width - 1, size.height - 1);
                }
                break;
            case 2:
                if (fillColor != null) {
                    g.setColor(fillColor);
                    g.fillOval(0, 0, size.width, size.height);
                }
                if (borderStyle != -1 && borderColor != null) {
                    g.setColor(borderColor);
                    g.drawOval(0, 0, size.width, size.height);
                }
                break;
            case 3:
                if (fillColor != null) {
                    g.setColor(fillColor);
                    g.fillPolygon(xPoints, yPoints, pointCount);
                }
                if (borderStyle != -1 && borderColor != null) {
                    g.setColor(borderColor);
                    g.drawPolygon(xPoints, yPoints, pointCount);
                }
                break;
        }
        // Painting the children last puts the fields on top of the filled shape.
        super.paint(g);
    }
}
