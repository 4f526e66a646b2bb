package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * Random access input: DataInput with a position that can be moved.
 */
public interface RandomInputable extends DataInput
{
    public int read() throws IOException;

    public int read(byte[] b) throws IOException;

    public int read(byte[] b, int off, int len) throws IOException;

    public void seek(long pos) throws IOException;

    public long getPosition() throws IOException;

    public long length() throws IOException;

    public void close() throws IOException;

    /**
     * Writes the whole content to the named file.
     */
    public void saveTo(String fileName) throws IOException;
}
