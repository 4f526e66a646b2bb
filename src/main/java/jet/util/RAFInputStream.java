package jet.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream view over a RandomInputable; mark and reset work by recording and seeking to an
 * absolute position.
 */
public class RAFInputStream extends InputStream
{
    RandomInputable raf;
    /**
     * -1 means no mark is set, and reset then leaves the position unchanged.
     */
    private long  markPosition = -1;
    public void close() throws IOException
	{
		// Closing the stream also closes the underlying source.
		raf.close();
	}
    public synchronized void reset() throws IOException
    {
        if (markPosition >= 0)
            raf.seek(markPosition);
    }
    public RAFInputStream(String filename) throws IOException
    {
        // The file is opened read-only.
        this(new RAFile(filename, "r"));
    }
    public RAFInputStream(File file) throws IOException
    {
        this(new RAFile(file, "r"));
    }
    public RAFInputStream(RandomInputable  r) throws IOException
    {
        raf = r;
    }
    public int read() throws IOException
    {
        return raf.read();
    }
    public int read(byte[] b, int off, int len) throws IOException
    {
        return raf.read(b, off, len);
    }
    public int available() throws IOException
    {
        // The bytes between the current position and the end of the source.
        return  (int)(raf.length() - raf.getPosition());
    }


    /**
	     * Marks the current position in this input stream. A subsequent call to
	     * the <code>reset</code> method repositions this stream at the last
	     * marked position so that subsequent reads re-read the same bytes.
	     * If the position cannot be obtained, the mark is cleared.
	     *
	     * @param   readlimit   not used; the mark stays valid regardless of
	     *                      how many bytes are read.
	     * @see     java.io.InputStream#reset()
	     */
    public synchronized void mark(int readlimit)
    {
        try {
            markPosition = raf.getPosition();
        } catch(IOException e) {
            markPosition = -1;
        }
    }
    public RandomInputable getRAF()
	{
		return raf;
	}
    public boolean markSupported()
    {
        return true;
    }
    public long skip(long n) throws IOException
    {
        long start = raf.getPosition();
        raf.seek(start + n);
        return raf.getPosition() - start;
    }
}
