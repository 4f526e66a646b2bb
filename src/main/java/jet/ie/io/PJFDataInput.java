package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.io.InputStream;

import jet.util.VersionControlable;

/**
 * The data input of result files; it carries the version of the file being read, which decides
 * the layout of later blocks (0 when not known).
 */
public class PJFDataInput extends DataInputStream implements VersionControlable
{
    private int version = 0;

    public PJFDataInput(InputStream in)
    {
        super(in);
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    /**
     * A time as milliseconds since 1970 (UTC).
     */
    public long readUTC() throws IOException
    {
        return readLong();
    }

    /**
     * A block of bytes written by writeVariantBinary: its length (-1 for null), then the bytes.
     */
    public byte[] readVariantBinary() throws IOException
    {
        int len = readInt();
        if(len < 0)
            return null;
        byte[] b = new byte[len];
        readFully(b);
        return b;
    }

    /**
     * A string written by writeFixedBinary: its byte length, then len bytes of which that many
     * hold the text in the given encoding.
     */
    public String readFixedString(int len, String encoding) throws IOException
    {
        int n = readUnsignedShort();
        byte[] b = new byte[len];
        readFully(b);
        if(n > len)
            n = len;
        return new String(b, 0, n, encoding);
    }

    /**
     * A decimal written by writeBigDecimal: the byte count, then the unscaled value in two's
     * complement.
     */
    public BigDecimal readBigDecimal(int scale) throws IOException
    {
        int n = readUnsignedShort();
        byte[] b = new byte[n];
        readFully(b);
        if(n == 0)
            return new BigDecimal(BigInteger.ZERO, scale);
        return new BigDecimal(new BigInteger(b), scale);
    }
}
