package chart.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Chart text. A string drawn and measured with a ChartTextStyle.
 */
public class ChartText implements Cloneable {
    private ChartTextStyle textStyle;
    private String text;
    private boolean validate;

    /**
     * Drawing the text string.
     *
     * @param g Drawing object
     * @param x Text string at x
     * @param y y coordinate of the text string
     */
    public void drawText(Graphics2D g, float x, float y) {
        textStyle.init(g, text, validate);
        textStyle.drawText(g, x, y);
        // After the first draw the style is told its layout is current until invalidate is called.
        validate = true;
    }

    /**
     * Marks the text style for re-initialization after the text or font has changed.
     *
     */
    private void invalidate() {
        validate = false;
    }

    /**
     * @param st Text string
     */

    public ChartText(String st) {
        this(st, new ChartTextStyle());
    }

    /**
     * @param st Text string
     * @param ft Text style
     */
    public ChartText(String st, ChartTextStyle ft) {
        // The string is copied; a null string throws NullPointerException.
        text = new String(st);

        textStyle = ft;
        validate = false;
    }

    /**
     * Sets name, size and style of the font.
     *
     * @param setf Font
     */
    public void setFont(Font setf) {
        textStyle.setFontName(setf.getFontName());
        textStyle.setFontSize(setf.getSize());
        textStyle.setFontStyle(setf.getStyle());

        invalidate();
    }

    /**
     * Get the text style
     *
     * @return Text style
     */
    public ChartTextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * Set the text style
     *
     * @param setf The text style
     */
    public void setTextStyle(ChartTextStyle setf) {
        textStyle = setf;
        invalidate();
    }

    /**
     * Returns the text bounds measured with the font render context of the graphics.
     *
     * @param g2 Drawing object
     * @return Text bounds
     */
    public Rectangle2D getBounds(Graphics2D g2) {
        FontRenderContext renderContext = g2.getFontRenderContext();

        // The current flag is passed on, so after a draw the style may keep its earlier layout.
        textStyle.init(renderContext, text, validate);
        return textStyle.getBounds();
    }

    public Rectangle2D getBounds() {
        // Forces re-initialization and measures with an identity transform, no antialiasing and no
        // fractional metrics, so the result does not depend on a screen.
        validate = false;
        FontRenderContext renderContext =
                new FontRenderContext(new AffineTransform(), false, false);
        textStyle.init(renderContext, text, validate);
        return textStyle.getBounds();
    }

    /**
     * Set the font color.
     *
     * @param penS Pen color
     */
    public void setForeground(Color penS) {
        // The style's color objects are changed in place, so other texts sharing this style change
        // too; a fill that is not a color pattern is replaced.
        textStyle.getFontPen().getPenColor().setColor(penS);
        ChartFillPattern pp = textStyle.getFontColor();
        if (pp instanceof ChartColorPattern) {
            ((ChartColorPattern) pp).setColor(penS);
        } else {
            textStyle.setFontColor(new ChartColorPattern(penS));
        }

    }

    public Rectangle2D getWordWrapperBounds() {
        validate = false;
        FontRenderContext renderContext =
                new FontRenderContext(new AffineTransform(), false, false);
        textStyle.init(renderContext, text, validate);

        return textStyle.getWordWrapperBounds();

    }

    public Object clone() {
        // The style is cloned so the copy can be restyled on its own; the copy starts invalid.
        return new ChartText(text, (ChartTextStyle) textStyle.clone());
    }

    public String getText() {
        return text;
    }

    public void setText(String st) {
        text = new String(st);
        invalidate();
    }
}
