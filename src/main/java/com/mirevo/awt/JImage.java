package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**
 * An image whose graphics draw the text of JFonts with the fonts' own glyphs (see JGraphics);
 * everything else is the wrapped image's.
 */
public class JImage extends Image {
    Image impl;

    public JImage(Image impl) {
        this.impl = impl;
    }

    public Graphics getGraphics() {
        return JGraphics.createGraphics(impl.getGraphics());
    }

    public int getWidth(ImageObserver observer) {
        return impl.getWidth(observer);
    }

    public int getHeight(ImageObserver observer) {
        return impl.getHeight(observer);
    }

    public ImageProducer getSource() {
        return impl.getSource();
    }

    public Object getProperty(String name, ImageObserver observer) {
        return impl.getProperty(name, observer);
    }

    public void flush() {
        impl.flush();
    }
}
