package jet.ie.io;

import java.io.IOException;
import java.io.OutputStream;

import jet.util.RandomOutputable;

/**
 * Presents a RandomOutputable as an OutputStream that writes at the file's position; the
 * position can be read and moved.
 */
public class FileBlockOutputStream extends OutputStream
{
    private RandomOutputable file;

    public FileBlockOutputStream(RandomOutputable file)
    {
        this.file = file;
    }

    public void write(int b) throws IOException
    {
        file.write(b);
    }

    public void write(byte[] b) throws IOException
    {
        file.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        file.write(b, off, len);
    }

    public long getPosition() throws IOException
    {
        return file.getPosition();
    }

    public void seek(long pos) throws IOException
    {
        file.seek(pos);
    }

    public long length() throws IOException
    {
        return file.length();
    }

    /**
     * The file stays open; its owner closes it.
     */
    public void close() throws IOException
    {
    }
}
