package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.util.RAFile;

/**
 * A column whose cells live outside the page, in a file of their own or in memory.
 */
public interface DbLongVariable
{
    public void setBufFile(RAFile f);

    public RAFile createTempFile() throws IOException;

    public void setCacheToFile(boolean cacheToFile);

    public void setByteRow(byte[] row, int lRow);

    public File getFile();
}
