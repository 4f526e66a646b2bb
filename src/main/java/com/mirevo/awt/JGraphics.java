/*
 * Forwards every drawing call to the wrapped Graphics impl, which holds all state (font, color,
 * clip, transform); the wrapper keeps only that reference. Text from drawString(String, ...) takes
 * a detour: when impl's current font is a JFont, that font draws its glyphs onto impl, otherwise
 * impl draws the string. Images are unwrapped from JImage before they reach impl. The methods
 * Graphics2D adds cast impl through g2, so they work only when impl is a Graphics2D, which is2D
 * reports. create wraps the child graphics too, so copies keep the glyph path.
 */
package com.mirevo.awt;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A Graphics that draws through another one and draws the text of a JFont (a font read from
 * a font file) with the font's own glyphs. It is a Graphics2D, so that code casting its Graphics
 * to Graphics2D draws on it; the Java 2D calls need a Graphics2D to draw through (see is2D).
 */
public class JGraphics extends Graphics2D {
    /**
     * The graphics every call goes to; a font set through this wrapper is stored here and read
     * back from here in drawString.
     */
    Graphics impl;

    /**
     * Package-private: code outside the package gets wrappers from createGraphics, which does not
     * wrap twice.
     */
    JGraphics(Graphics impl) {
        this.impl = impl;
    }

    /** Wraps g, unless it is a JGraphics already. */
    public static Graphics createGraphics(Graphics g) {
        // null comes back as null and a JGraphics (JPrinterGraphics included) as itself, so
        // repeated calls never stack wrappers.
        if (g == null || g instanceof JGraphics)
            return g;
        return new JGraphics(g);
    }

    /** true when g draws through Java 2D */
    public static boolean is2D(Graphics g) {
        // Looks through one wrapper, so the answer is about the graphics that draws, not about
        // this class, which is itself a Graphics2D.
        if (g instanceof JGraphics)
            g = ((JGraphics)g).impl;
        return g instanceof Graphics2D;
    }

    /**
     * Drawing on the result bypasses both the JFont text path and the JImage unwrapping.
     */
    public Graphics getImpl() {
        return impl;
    }

    public void drawString(String str, int x, int y) {
        // Read from impl because setFont stores it there; a JFont here is a Font subclass that
        // implements JFont, since setFont only takes a Font.
        Font f = impl.getFont();
        // The JFont gets impl, not this wrapper, as the graphics to draw on; the int coordinates
        // widen to draw's float parameters.
        if (f instanceof JFont)
            ((JFont)f).draw(impl, str, x, y);
        else
            impl.drawString(str, x, y);
    }

    /**
     * Attributed text goes straight to impl, so no JFont glyph drawing happens for it.
     */
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        impl.drawString(iterator, x, y);
    }

    /**
     * The child of impl is wrapped again, so text drawn on the copy still passes the JFont check;
     * disposing the copy disposes only the child.
     */
    public Graphics create() {
        return new JGraphics(impl.create());
    }

    /**
     * Translation, like every other state change, lands in impl only; the wrapper has no
     * coordinates of its own.
     */
    public void translate(int x, int y) {
        impl.translate(x, y);
    }

    public Color getColor() {
        return impl.getColor();
    }

    public void setColor(Color c) {
        impl.setColor(c);
    }

    public void setPaintMode() {
        impl.setPaintMode();
    }

    public void setXORMode(Color c1) {
        impl.setXORMode(c1);
    }

    public Font getFont() {
        return impl.getFont();
    }

    public void setFont(Font font) {
        impl.setFont(font);
    }

    /**
     * A JFont answers with its own getFontMetrics() instead of impl measuring it as a plain Font;
     * the no-argument getFontMetrics of Graphics also arrives here through getFont().
     */
    public FontMetrics getFontMetrics(Font f) {
        if (f instanceof JFont)
            return ((JFont)f).getFontMetrics();
        return impl.getFontMetrics(f);
    }

    public Rectangle getClipBounds() {
        return impl.getClipBounds();
    }

    /**
     * The wrapper keeps no clip, so the clip of a copy from create is the child graphics' own.
     */
    public void clipRect(int x, int y, int width, int height) {
        impl.clipRect(x, y, width, height);
    }

    public void setClip(int x, int y, int width, int height) {
        impl.setClip(x, y, width, height);
    }

    public Shape getClip() {
        return impl.getClip();
    }

    public void setClip(Shape clip) {
        impl.setClip(clip);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        impl.copyArea(x, y, width, height, dx, dy);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        impl.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
        impl.fillRect(x, y, width, height);
    }

    public void clearRect(int x, int y, int width, int height) {
        impl.clearRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        impl.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        impl.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void drawOval(int x, int y, int width, int height) {
        impl.drawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height) {
        impl.fillOval(x, y, width, height);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        impl.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        impl.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        impl.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        impl.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        impl.fillPolygon(xPoints, yPoints, nPoints);
    }

    /** a JImage is drawn through the image it wraps: Graphics draws only the platform's images */
    private static Image unwrap(Image img) {
        // A null img passes through unchanged, since instanceof is false for null.
        return img instanceof JImage ? ((JImage)img).impl : img;
    }

    /**
     * Each drawImage passes the image through unwrap first; the observer and the return value are
     * impl's.
     */
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return impl.drawImage(unwrap(img), x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return impl.drawImage(unwrap(img), x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return impl.drawImage(unwrap(img), x, y, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return impl.drawImage(unwrap(img), x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return impl.drawImage(unwrap(img), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return impl.drawImage(unwrap(img), dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    /**
     * After this impl cannot draw any more, for the wrapper or for any other holder of impl.
     */
    public void dispose() {
        impl.dispose();
    }

    /**
     * Casts without a check: every Java 2D method below goes through it and throws
     * ClassCastException when impl is a plain Graphics; is2D tells that case beforehand.
     */
    Graphics2D g2() {
        return (Graphics2D)impl;
    }

    /**
     * Same JFont check as the int drawString, with the float coordinates passed on unrounded;
     * without a JFont this needs impl to be a Graphics2D.
     */
    public void drawString(String str, float x, float y) {
        Font f = impl.getFont();
        if (f instanceof JFont)
            ((JFont)f).draw(impl, str, x, y);
        else
            g2().drawString(str, x, y);
    }

    /**
     * Attributed text at float coordinates also skips the JFont check.
     */
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        g2().drawString(iterator, x, y);
    }

    /**
     * Glyph vectors are already shaped and go to impl as they are; the current font is not
     * consulted.
     */
    public void drawGlyphVector(GlyphVector g, float x, float y) {
        g2().drawGlyphVector(g, x, y);
    }

    /**
     * Shapes are drawn and filled by impl with its own paint, stroke and transform; the current
     * font plays no part.
     */
    public void draw(Shape s) {
        g2().draw(s);
    }

    public void fill(Shape s) {
        g2().fill(s);
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        return g2().hit(rect, s, onStroke);
    }

    /**
     * Only this transform variant can meet a JImage: the BufferedImage, RenderedImage and
     * RenderableImage variants take types that a JImage, a plain Image subclass, cannot be.
     */
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        return g2().drawImage(unwrap(img), xform, obs);
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        g2().drawImage(img, op, x, y);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        g2().drawRenderedImage(img, xform);
    }

    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
        g2().drawRenderableImage(img, xform);
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        return g2().getDeviceConfiguration();
    }

    public void setComposite(Composite comp) {
        g2().setComposite(comp);
    }

    public Composite getComposite() {
        return g2().getComposite();
    }

    /**
     * Paint, stroke and composite are stored in impl, the same graphics a JFont draws its glyphs
     * on in drawString.
     */
    public void setPaint(Paint paint) {
        g2().setPaint(paint);
    }

    public Paint getPaint() {
        return g2().getPaint();
    }

    public void setStroke(Stroke s) {
        g2().setStroke(s);
    }

    public Stroke getStroke() {
        return g2().getStroke();
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        g2().setRenderingHint(hintKey, hintValue);
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return g2().getRenderingHint(hintKey);
    }

    public void setRenderingHints(Map hints) {
        g2().setRenderingHints(hints);
    }

    public void addRenderingHints(Map hints) {
        g2().addRenderingHints(hints);
    }

    public RenderingHints getRenderingHints() {
        return g2().getRenderingHints();
    }

    /**
     * The double translate, rotate, scale, shear and transform calls change impl's transform,
     * which is also the transform of the graphics a JFont draws on.
     */
    public void translate(double tx, double ty) {
        g2().translate(tx, ty);
    }

    public void rotate(double theta) {
        g2().rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
        g2().rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
        g2().scale(sx, sy);
    }

    public void shear(double shx, double shy) {
        g2().shear(shx, shy);
    }

    public void transform(AffineTransform tx) {
        g2().transform(tx);
    }

    /**
     * Replaces impl's whole transform, including any device transform impl started with.
     */
    public void setTransform(AffineTransform tx) {
        g2().setTransform(tx);
    }

    public AffineTransform getTransform() {
        return g2().getTransform();
    }

    public void setBackground(Color color) {
        g2().setBackground(color);
    }

    public Color getBackground() {
        return g2().getBackground();
    }

    public void clip(Shape s) {
        g2().clip(s);
    }

    /**
     * The render context is impl's, so measurements made with it follow impl's transform and
     * hints.
     */
    public FontRenderContext getFontRenderContext() {
        return g2().getFontRenderContext();
    }
}
