/*
 * Keeps two parallel arrays indexed by row, a long value and an int of nanoseconds. They are
 * filled from timestamp cells, copied back into them, and written to or read from a stream
 * together.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column buffer of timestamps: the milliseconds and the nanoseconds of each row.
 */
public class DbTimestampColumnBuffer extends DbColumnBuffer
{
    long[] buffer;
    int[] nanos;

    public DbTimestampColumnBuffer(DbColDesc desc, int size)
    {
        super(desc, size);
        buffer = new long[size];
        nanos = new int[size];
    }

    public long[] getBuffer()
    {
        return buffer;
    }

    public void updateCell(int row, DbValue v)
    {
        // Both arrays use the same row index, so a row at or past size throws
        // ArrayIndexOutOfBoundsException.
        buffer[row] = ((DbTimestamp)v).value;
        nanos[row] = ((DbTimestamp)v).nanos;
    }

    public void refreshFromCell(int row, DbValue v)
    {
        ((DbTimestamp)v).set(buffer[row], nanos[row]);
    }

    protected void writeValueToFile(DataOutput dout) throws IOException
    {
        // Rows are written interleaved, the long and then the int, which is 12 bytes a row; size 2
        // gives 24 bytes. readValueFromFile reads in the same order, so the two methods must
        // change together.
        for(int i = 0; i < buffer.length; i++)
        {
            dout.writeLong(buffer[i]);
            dout.writeInt(nanos[i]);
        }
    }

    protected void readValueFromFile(DataInput din) throws IOException
    {
        for(int i = 0; i < buffer.length; i++)
        {
            buffer[i] = din.readLong();
            nanos[i] = din.readInt();
        }
    }

    public void clearMem()
    {
        super.clearMem();
        // Both arrays are set to null here, so the cell methods can no longer be used on this
        // buffer.
        buffer = null;
        nanos = null;
    }
}
