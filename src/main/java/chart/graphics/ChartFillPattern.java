package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * How a chart area is filled: a colour, a gradient, a texture or an image.
 */
public interface ChartFillPattern extends Cloneable {
    public Paint getPaint(Graphics2D g, Rectangle2D bounds);
    public void fill(Graphics2D g, Shape shape);
    public void highLightFill(Graphics2D g, Shape shape, int amount);
    public float getAlpha();
    public void setAlpha(float alpha);
    public Object clone();
}
