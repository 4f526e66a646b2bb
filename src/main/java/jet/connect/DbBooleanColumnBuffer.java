/*
 * Stores one boolean per row in an array sized once by the constructor, and copies cells to and
 * from DbBit values and a data stream.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column buffer of boolean cells (DbBit values).
 */
public class DbBooleanColumnBuffer extends DbColumnBuffer
{
    boolean[] buffer;

    public DbBooleanColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new boolean[size];
    }

    public boolean[] getBuffer()
    {
        return buffer;
    }

    public void updateCell(int row, DbValue v)
    {
        // Only the value is kept, not the null flag; refreshFromCell then uses set(boolean), which
        // marks the cell not null.
        buffer[row] = ((DbBit)v).value;
    }

    public void refreshFromCell(int row, DbValue v)
    {
        ((DbBit)v).set(buffer[row]);
    }

    protected void writeValueToFile(DataOutput dout) throws IOException
    {
        // Writes all buffer.length slots, so reading back needs a buffer of the same size.
        for(int i = 0; i < buffer.length; i++)
            dout.writeBoolean(buffer[i]);
    }

    protected void readValueFromFile(DataInput din) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = din.readBoolean();
    }

    public void clearMem()
    {
        super.clearMem();
        buffer = null;
    }
}
