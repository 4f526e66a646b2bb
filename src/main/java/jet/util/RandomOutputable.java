package jet.util;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Random access output: DataOutput with a position that can be moved.
 */
public interface RandomOutputable extends DataOutput
{
    public void seek(long pos) throws IOException;

    public long getPosition() throws IOException;

    public long length() throws IOException;

    public void close() throws IOException;
}
