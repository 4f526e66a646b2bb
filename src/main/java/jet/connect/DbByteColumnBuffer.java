/*
 * Keeps one column of a page as a byte array indexed by row, copies cells to and from DbTinyInt
 * values, and streams the whole array one byte per cell; clearMem drops the array, so nothing else
 * works after it.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column buffer of byte cells (DbTinyInt values).
 */
public class DbByteColumnBuffer extends DbColumnBuffer
{
    byte[] buffer;

    public DbByteColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new byte[size];
    }

    public byte[] getBuffer()
    {
        return buffer;
    }

    public void updateCell(int row, DbValue v)
    {
        // The cast keeps only the low 8 bits, so a value of 200 would be stored as -56.
        buffer[row] = (byte)((DbTinyInt)v).value;
    }

    public void refreshFromCell(int row, DbValue v)
    {
        ((DbTinyInt)v).set(buffer[row]);
    }

    protected void writeValueToFile(DataOutput dout) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            dout.writeByte(buffer[i]);
    }

    protected void readValueFromFile(DataInput din) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = din.readByte();
    }

    public void clearMem()
    {
        super.clearMem();
        buffer = null;
    }
}
