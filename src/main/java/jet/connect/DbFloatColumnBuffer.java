/*
 * Keeps one column of a page as a float array indexed by row, copies cells to and from DbReal
 * values, and streams the whole array as 4 bytes per cell; clearMem drops the array.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column buffer of float cells (DbReal values).
 */
public class DbFloatColumnBuffer extends DbColumnBuffer
{
    float[] buffer;

    public DbFloatColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new float[size];
    }

    public float[] getBuffer()
    {
        return buffer;
    }

    public void updateCell(int row, DbValue v)
    {
        buffer[row] = ((DbReal)v).value;
    }

    public void refreshFromCell(int row, DbValue v)
    {
        ((DbReal)v).set(buffer[row]);
    }

    protected void writeValueToFile(DataOutput dout) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            dout.writeFloat(buffer[i]);
    }

    protected void readValueFromFile(DataInput din) throws IOException
    {
        // Cells come back in the order writeValueToFile wrote them; a stream that ends too soon
        // throws EOFException.
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = din.readFloat();
    }

    public void clearMem()
    {
        super.clearMem();
        buffer = null;
    }
}
