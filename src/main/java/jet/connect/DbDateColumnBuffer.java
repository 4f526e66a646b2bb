/*
 * Keeps one column of a page as a long array indexed by row, copies cells to and from DbDateTime
 * values, and streams the whole array as 8 bytes per cell; clearMem drops the array.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column buffer of long cells (DbDate values).
 */
public class DbDateColumnBuffer extends DbColumnBuffer
{
    long[] buffer;

    public DbDateColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new long[size];
    }

    public long[] getBuffer()
    {
        return buffer;
    }

    public void updateCell(int row, DbValue v)
    {
        buffer[row] = ((DbDateTime)v).value;
    }

    public void refreshFromCell(int row, DbValue v)
    {
        ((DbDateTime)v).set(buffer[row]);
    }

    protected void writeValueToFile(DataOutput dout) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            dout.writeLong(buffer[i]);
    }

    protected void readValueFromFile(DataInput din) throws IOException
    {
        // Reads exactly as many longs as the array holds, so the stream must come from a buffer
        // built with the same size.
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = din.readLong();
    }

    public void clearMem()
    {
        super.clearMem();
        buffer = null;
    }
}
