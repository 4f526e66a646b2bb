/*
 * Presents a bounded window of a RandomInputable as an InputStream. A reset call sets how many
 * bytes may be read, and optionally where they start, and every read, skip and available call
 * counts against that limit through the consumed counter. Reading past the window raises an
 * IOException instead of returning -1.
 */
package jet.ie.io;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

public class FileBlockInputStream extends InputStream
{
    private RandomInputable file;
    /**
     * Size of the current window in bytes; together with consumed it gives the remaining count
     * that available reports.
     */
    int length = 0; 
    int consumed = 0;
    
    public void reset(long position, int length)
       throws IOException
    {
        this.length = length;
        file.seek(position);
        consumed = 0;
    }
    
    /**
     * Starts a new window at the file's current position, for example right after the previous
     * block.
     */
    public void reset(int length)
        throws IOException
    {
        this.length = length;
        consumed = 0;
    }
    
    public FileBlockInputStream(RandomInputable file)
    {
        this.file = file;
    }

    public int read()
        throws IOException
    {
        // Once consumed reaches length this throws rather than returning -1, so callers must know
        // the block size or check available first.
        if (consumed < length) {
            int b = file.read();
            consumed++;
            return b;
        } else {
            throw new IOException("End of Stream");
        }
    }

    public int read(byte[] buffer)
        throws IOException
    {
        int avail = available();
        int bufferLength = buffer.length;
        if (avail == 0) {
            throw new IOException("End of Stream");
        }
        // Clamps the read to what remains of the window: a 100-byte buffer with 30 bytes left
        // reads 30.
        int toRead = bufferLength < avail ? bufferLength : avail;
        consumed += toRead;
        return file.read(buffer, 0, toRead);
    }

    public int read(byte[] buffer, int offset, int len)
        throws IOException
    {
        int avail = available();
        if (avail == 0) {
            throw new IOException("End of Stream");
        }
        int toRead = len < avail ? len : avail;
        consumed += toRead;
        return file.read(buffer, offset, toRead);
    }

    public int available()
        throws IOException
    {
        return length - consumed;
    }

    public long skip(long n)
        throws IOException
    {
        int avail = available();
        if (avail == 0) {
            throw new IOException("End of Stream");
        }
        long toSkip = n < avail ? n : avail;
        consumed += toSkip;
        return file.skipBytes((int)toSkip);
    }
}
