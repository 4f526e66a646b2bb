package jet.util;

import java.io.OutputStream;

/**
 * An output stream that collects what is written (one char per byte) as a string.
 */
public class StringOutputStream extends OutputStream
{
    StringBuffer buf = new StringBuffer();

    public void write(int b)
    {
        buf.append((char)(b & 0xFF));
    }

    public String toString()
    {
        return buf.toString();
    }

    public void reset()
    {
        buf.setLength(0);
    }
}
