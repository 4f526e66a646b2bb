package jet.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Takes the pixels of an image as bytes: width and height (4 bytes each, high byte first), then
 * ARGB of each pixel, row by row. An image that can not be read gives no pixel bytes.
 */
class ByteArrayConsumer
{
    Image image;

    ByteArrayConsumer(Image image)
    {
        this.image = image;
    }

    byte[] getPixels()
    {
        PixelGrabber pg = new PixelGrabber(image, 0, 0, -1, -1, true);
        int[] pix = null;
        try
        {
            if (pg.grabPixels())
                pix = (int[])pg.getPixels();
        }
        catch (InterruptedException e)
        {
        }
        if (pix == null)
            return new byte[0];
        int w = pg.getWidth(), h = pg.getHeight();
        byte[] b = new byte[8 + pix.length * 4];
        putInt(b, 0, w);
        putInt(b, 4, h);
        for (int i = 0; i < pix.length; i++)
            putInt(b, 8 + 4 * i, pix[i]);
        return b;
    }

    static void putInt(byte[] b, int off, int v)
    {
        b[off] = (byte)(v >>> 24);
        b[off + 1] = (byte)(v >>> 16);
        b[off + 2] = (byte)(v >>> 8);
        b[off + 3] = (byte)v;
    }
}
