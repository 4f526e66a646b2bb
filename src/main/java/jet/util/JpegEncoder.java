/*
 * Encodes an AWT Image as JPEG through ImageIO. toRGB grabs the pixels into a TYPE_INT_RGB
 * BufferedImage, which drops alpha. Compress then writes that image with the first JPEG writer
 * found, at the clamped quality.
 */
package jet.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encodes an AWT image as JPEG to a stream; quality 0 to 100.
 */
public class JpegEncoder
{
    Image image;
    int quality;
    OutputStream out;

    public JpegEncoder(Image image, int quality, OutputStream out)
    {
        this.image = image;
        // Quality is clamped, so 150 becomes 100 and -5 becomes 0. It is later divided by 100 for
        // ImageIO's 0 to 1 scale, e.g. 75 becomes 0.75.
        this.quality = Math.max(0, Math.min(100, quality));
        this.out = out;
    }

    /**
     * Writes the JPEG data; the stream is left open.
     */
    public void Compress()
    {
        try
        {
            BufferedImage bi = toRGB(image);
            Iterator it = ImageIO.getImageWritersByFormatName("jpeg");
            // The first JPEG writer that ImageIO lists is used.
            ImageWriter writer = (ImageWriter)it.next();
            ImageOutputStream ios = ImageIO.createImageOutputStream(out);
            try
            {
                writer.setOutput(ios);
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(quality / 100f);
                writer.write(null, new IIOImage(bi, null, null), param);
                // The flush pushes buffered data to out before the stream wrapper is closed.
                ios.flush();
            }
            finally
            {
                writer.dispose();
                if (ios != null)
                    ios.close();
            }
        }
        catch (IOException e)
        {
            // An IOException surfaces as an unchecked RuntimeException that carries only its text.
            throw new RuntimeException(e.toString());
        }
    }

    static BufferedImage toRGB(Image img) throws IOException
    {
        PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
        try
        {
            // With forceRGB true, the grab waits for the image to load and converts its pixels to
            // default ARGB ints.
            pg.grabPixels();
        }
        catch (InterruptedException e)
        {
            throw new IOException("interrupted");
        }
        int w = pg.getWidth(), h = pg.getHeight();
        // A non-positive size means the grab got no image data.
        if (w <= 0 || h <= 0)
            throw new IOException("image not loaded");
        int[] pix = (int[])pg.getPixels();
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        bi.setRGB(0, 0, w, h, pix, 0, w);
        return bi;
    }
}
