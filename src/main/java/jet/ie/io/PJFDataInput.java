package jet.ie.io;

import java.io.DataInputStream;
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
}
