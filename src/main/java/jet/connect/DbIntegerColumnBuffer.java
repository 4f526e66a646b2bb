/*
 * Keeps one column of a page as an int array indexed by row, copies cells to and from DbInteger
 * values, and streams the whole array as 4 bytes per cell; clearMem drops the array.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column buffer of int cells (DbInteger values).
 */
public class DbIntegerColumnBuffer extends DbColumnBuffer
{
    int[] buffer;

    public DbIntegerColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new int[size];
    }

    public int[] getBuffer()
    {
        return buffer;
    }

    public void updateCell(int row, DbValue v)
    {
        buffer[row] = ((DbInteger)v).value;
    }

    public void refreshFromCell(int row, DbValue v)
    {
        ((DbInteger)v).set(buffer[row]);
    }

    protected void writeValueToFile(DataOutput dout) throws IOException
    {
        // Writes all size cells, including rows never set, which still hold 0 from when the array
        // was created.
        for(int i = 0; i < buffer.length; i++)
            dout.writeInt(buffer[i]);
    }

    protected void readValueFromFile(DataInput din) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = din.readInt();
    }

    public void clearMem()
    {
        super.clearMem();
        buffer = null;
    }
}
