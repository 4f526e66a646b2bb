package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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
}
