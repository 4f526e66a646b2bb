package chart.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Color and image helpers of the chart graphics.
 */
public class ChartGraphicsUtil {

    /**
     * The color made lighter (amount &gt; 0) or darker (amount &lt; 0) by amount percent.
     */
    public static Color highlight(Color c, int amount) {
        if (c == null) {
            return null;
        }
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        if (amount > 0) {
            r += (255 - r) * amount / 100;
            g += (255 - g) * amount / 100;
            b += (255 - b) * amount / 100;
        } else {
            r += r * amount / 100;
            g += g * amount / 100;
            b += b * amount / 100;
        }
        return new Color(clamp(r), clamp(g), clamp(b), c.getAlpha());
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * Loads an image file (a path or a URL) into a new BufferedImage; null when it can't be read.
     */
    public static BufferedImage copyImage(String fileName, Component component) {
        if (fileName == null) {
            return null;
        }
        try {
            File f = new File(fileName);
            BufferedImage img;
            if (f.exists()) {
                img = ImageIO.read(f);
            } else {
                img = ImageIO.read(new URL(fileName));
            }
            return img == null ? null : copyImage(img, component);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the image into a new ARGB BufferedImage; null when the image has no size.
     */
    public static BufferedImage copyImage(Image image, Component component) {
        if (image == null) {
            return null;
        }
        image = new ImageIcon(image).getImage();
        int w = image.getWidth(component);
        int h = image.getHeight(component);
        if (w <= 0 || h <= 0) {
            return null;
        }
        BufferedImage copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(image, 0, 0, component);
        g.dispose();
        return copy;
    }
}
