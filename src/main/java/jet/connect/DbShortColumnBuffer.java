/*
 * Keeps one column of a page as a short array indexed by row, copies cells to and from DbSmallInt
 * values, and streams the whole array as 2 bytes per cell; clearMem drops the array.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column buffer of short cells (DbSmallInt values).
 */
public class DbShortColumnBuffer extends DbColumnBuffer
{
    short[] buffer;

    public DbShortColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new short[size];
    }

    public short[] getBuffer()
    {
        return buffer;
    }

    public void updateCell(int row, DbValue v)
    {
        buffer[row] = ((DbSmallInt)v).value;
    }

    public void refreshFromCell(int row, DbValue v)
    {
        ((DbSmallInt)v).set(buffer[row]);
    }

    protected void writeValueToFile(DataOutput dout) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            dout.writeShort(buffer[i]);
    }

    protected void readValueFromFile(DataInput din) throws IOException
    {
        // Each readShort consumes 2 bytes, so a buffer of 100 rows needs 200 bytes, as
        // writeValueToFile produces.
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = din.readShort();
    }

    public void clearMem()
    {
        super.clearMem();
        buffer = null;
    }
}
