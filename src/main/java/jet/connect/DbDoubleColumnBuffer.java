/*
 * Keeps one column of a page as a double array indexed by row, copies cells to and from DbDouble
 * values, and streams the whole array as 8 bytes per cell; clearMem drops the array.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column buffer of double cells (DbDouble values).
 */
public class DbDoubleColumnBuffer extends DbColumnBuffer
{
    double[] buffer;

    public DbDoubleColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new double[size];
    }

    public double[] getBuffer()
    {
        return buffer;
    }

    public void updateCell(int row, DbValue v)
    {
        // A row outside 0 to size-1 throws ArrayIndexOutOfBoundsException, and after clearMem any
        // call throws NullPointerException.
        buffer[row] = ((DbDouble)v).value;
    }

    public void refreshFromCell(int row, DbValue v)
    {
        ((DbDouble)v).set(buffer[row]);
    }

    protected void writeValueToFile(DataOutput dout) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            dout.writeDouble(buffer[i]);
    }

    protected void readValueFromFile(DataInput din) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = din.readDouble();
    }

    public void clearMem()
    {
        super.clearMem();
        buffer = null;
    }
}
