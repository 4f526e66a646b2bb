package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.util.RandomOutputable;

/**
 * The data output of result files. Over a file (FileBlockOutputStream) or any RandomOutputable
 * stream its position can be read and moved, so that places reserved earlier can be filled in;
 * over other streams the position is the count of bytes written.
 */
public class PJFDataOutput extends DataOutputStream
{
    public PJFDataOutput(OutputStream out)
    {
        super(out);
    }

    public long getPosition() throws IOException
    {
        flush();
        if(out instanceof FileBlockOutputStream)
            return ((FileBlockOutputStream)out).getPosition();
        if(out instanceof RandomOutputable)
            return ((RandomOutputable)out).getPosition();
        return size();
    }

    public void seek(long pos) throws IOException
    {
        flush();
        if(out instanceof FileBlockOutputStream)
            ((FileBlockOutputStream)out).seek(pos);
        else if(out instanceof RandomOutputable)
            ((RandomOutputable)out).seek(pos);
        else
            throw new IOException("Can not seek on " + out.getClass().getName());
    }

    /**
     * A time as milliseconds since 1970 (UTC).
     */
    public void writeUTC(long time) throws IOException
    {
        writeLong(time);
    }

    /**
     * Its length (-1 for null), then the bytes.
     */
    public void writeVariantBinary(byte[] b) throws IOException
    {
        if(b == null)
        {
            writeInt(-1);
            return;
        }
        writeInt(b.length);
        write(b);
    }

    /**
     * The byte length (at most len), then exactly len bytes: the data, cut or padded with zeros.
     */
    public void writeFixedBinary(byte[] b, int len) throws IOException
    {
        int n = b == null ? 0 : Math.min(b.length, len);
        writeShort(n);
        if(n > 0)
            write(b, 0, n);
        for(int i = n; i < len; i++)
            write(0);
    }

    /**
     * The value cut to scale digits as its unscaled number in two's complement: the byte count,
     * then the bytes, sign-filled to at least length bytes. A null value is written as 0.
     */
    public void writeBigDecimal(BigDecimal bd, int scale, int length) throws IOException
    {
        BigInteger bi = bd == null ? BigInteger.ZERO : bd.movePointRight(scale).toBigInteger();
        byte[] tmp = bi.toByteArray();
        int n = Math.max(tmp.length, length);
        writeShort(n);
        byte fill = (byte)(bi.signum() < 0 ? 0xFF : 0);
        for(int i = tmp.length; i < n; i++)
            write(fill);
        write(tmp);
    }
}
