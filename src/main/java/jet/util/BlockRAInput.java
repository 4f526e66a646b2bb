/*
 * Shifts positions in an underlying RandomInputable by a fixed start offset, so the block reads as
 * if it began at 0. Only seek, getPosition and length translate positions. Every read method
 * passes straight to the content at its current position, so the block and its owner share one
 * file pointer, and reads through either move it for both.
 */
package jet.util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A view of a RandomInputable that starts at a given offset: position 0 of the block is the
 * offset of the content. Reads go to the shared content, so callers lock it while reading.
 */
public class BlockRAInput implements RandomInputable
{
    RandomInputable content;
    long start;

    public BlockRAInput(RandomInputable content, long start) throws IOException
    {
        this.content = content;
        this.start = start;
        // The content is moved forward to the block start only when it lies before it. A position
        // already past start is left where it is.
        if (content.getPosition() < start)
            content.seek(start);
    }

    public int read() throws IOException
    {
        return content.read();
    }

    public int read(byte[] b) throws IOException
    {
        return content.read(b);
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        return content.read(b, off, len);
    }

    public void seek(long pos) throws IOException
    {
        // With start 100, block position 10 seeks the content to 110.
        content.seek(start + pos);
    }

    public long getPosition() throws IOException
    {
        return content.getPosition() - start;
    }

    public long length() throws IOException
    {
        // The length runs from start to the end of the content.
        return content.length() - start;
    }

    /**
     * The content is shared with its owner, which closes it.
     */
    public void close() throws IOException
    {
    }

    public void saveTo(String fileName) throws IOException
    {
        // The shared pointer is saved before the copy. The finally block restores it and closes
        // the file, even when reading or writing fails.
        long pos = content.getPosition();
        FileOutputStream out = new FileOutputStream(fileName);
        try
        {
            // The copy runs from the block start to the end of the content, not to any block
            // length.
            content.seek(start);
            byte[] buf = new byte[8192];
            int n;
            // Copying stops at the first read that returns 0 or -1.
            while ((n = content.read(buf)) > 0)
                out.write(buf, 0, n);
        }
        finally
        {
            out.close();
            content.seek(pos);
        }
    }

    public void readFully(byte[] b) throws IOException
    {
        content.readFully(b);
    }

    public void readFully(byte[] b, int off, int len) throws IOException
    {
        content.readFully(b, off, len);
    }

    public int skipBytes(int n) throws IOException
    {
        return content.skipBytes(n);
    }

    public boolean readBoolean() throws IOException
    {
        return content.readBoolean();
    }

    public byte readByte() throws IOException
    {
        return content.readByte();
    }

    public int readUnsignedByte() throws IOException
    {
        return content.readUnsignedByte();
    }

    public short readShort() throws IOException
    {
        return content.readShort();
    }

    public int readUnsignedShort() throws IOException
    {
        return content.readUnsignedShort();
    }

    public char readChar() throws IOException
    {
        return content.readChar();
    }

    public int readInt() throws IOException
    {
        return content.readInt();
    }

    public long readLong() throws IOException
    {
        return content.readLong();
    }

    public float readFloat() throws IOException
    {
        return content.readFloat();
    }

    public double readDouble() throws IOException
    {
        return content.readDouble();
    }

    public String readLine() throws IOException
    {
        return content.readLine();
    }

    public String readUTF() throws IOException
    {
        return content.readUTF();
    }
}
