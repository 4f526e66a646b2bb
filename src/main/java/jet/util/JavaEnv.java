package jet.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.PrintGraphics;

/**
 * What a Graphics can do in the running Java.
 */
public class JavaEnv
{
    /**
     * True for a Java 2D graphics.
     */
    public static boolean is2D(Graphics g)
    {
        return g instanceof Graphics2D;
    }

    /**
     * True when the graphics draws to a printer.
     */
    public static boolean isPrinter(Graphics g)
    {
        if (g instanceof PrintGraphics)
            return true;
        if (g instanceof Graphics2D)
        {
            GraphicsDevice dev = ((Graphics2D)g).getDeviceConfiguration().getDevice();
            return dev.getType() == GraphicsDevice.TYPE_PRINTER;
        }
        return false;
    }
}
