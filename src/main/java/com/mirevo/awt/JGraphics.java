package com.mirevo.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * A Graphics that draws through another one and draws the text of a JFont (a font read from
 * a font file) with the font's own glyphs.
 */
public class JGraphics extends Graphics {
    Graphics impl;

    JGraphics(Graphics impl) {
        this.impl = impl;
    }

    /** Wraps g, unless it is a JGraphics already. */
    public static Graphics createGraphics(Graphics g) {
        if (g == null || g instanceof JGraphics)
            return g;
        return new JGraphics(g);
    }

    /** true when g draws through Java 2D */
    public static boolean is2D(Graphics g) {
        if (g instanceof JGraphics)
            g = ((JGraphics)g).impl;
        return g instanceof Graphics2D;
    }

    public Graphics getImpl() {
        return impl;
    }

    public void drawString(String str, int x, int y) {
        Font f = impl.getFont();
        if (f instanceof JFont)
            ((JFont)f).draw(impl, str, x, y);
        else
            impl.drawString(str, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        impl.drawString(iterator, x, y);
    }

    public Graphics create() {
        return new JGraphics(impl.create());
    }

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

    public FontMetrics getFontMetrics(Font f) {
        if (f instanceof JFont)
            return ((JFont)f).getFontMetrics();
        return impl.getFontMetrics(f);
    }

    public Rectangle getClipBounds() {
        return impl.getClipBounds();
    }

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

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return impl.drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return impl.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return impl.drawImage(img, x, y, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return impl.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                             int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public void dispose() {
        impl.dispose();
    }
}
