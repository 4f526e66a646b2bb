/*
 * Stores the character data of one long column as raw bytes, either in a random-access file or in
 * memory. It mirrors DbLongVarBinaryColumnBuffer but reads and writes through DbChar's raw bytes.
 * Each file record is an int length followed by the bytes, at the offset kept in the inherited
 * buffer slot.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.util.RAFile;
import jet.util.TempFile;

public class DbLongVarCharColumnBuffer extends DbLongColumnBuffer implements DbLongVariable
{
    private RAFile bufFile;
    private File file;
    private boolean cacheToFile = true;
    private byte values[][];
    TempFile tempFile;
    public DbLongVarCharColumnBuffer(DbColDesc dbcoldesc, int size)
    {
        super(dbcoldesc, size);
        // Only the TempFile helper is made here; the file itself appears when createTempFile is
        // called.
        tempFile = new TempFile(jet.Env.temporaryPath, "lonvarchar");
    }

    public void setBufFile(RAFile f)
    {
        bufFile = f;
    
	}

    public void updateCell(int index, DbValue value)
    {
        try
        {
            byte[] data = ((DbChar)value).getRaw();
            if(cacheToFile)
            {
                if(!isReady(index))
                {
                    buffer[index] = bufFile.length();
                } else
                {
                    int size = 0;
                    bufFile.seek(buffer[index]);
                    try
                    {
                        bufFile.readInt();
                    }
                    catch(Exception _ex) { }
                    // size stays 0, so a non-empty value always goes to the end of the file and
                    // the old record is left. An empty one is rewritten in place.
                    if(size < data.length)
                        buffer[index] = bufFile.length();
                }
                bufFile.seek(buffer[index]);
                bufFile.writeInt(data.length);
                bufFile.write(data);
            } else
            {
                values[index] = data;
            }
        }
        catch(IOException e)
		{
			// the cell may be left partly written, so the caller is told
			throw new RuntimeException(e);
		}
    }

    public void setByteRow(byte[] row, int lRow)
    {
        int index = lRow % buffer.length;
        values[index] = row;
        
	}

    public RAFile createTempFile()
        throws IOException
    {
        // Each call makes a new file and replaces the previous file and handle held by this
        // buffer.
        file = tempFile.createTempFile();
        bufFile = new RAFile(file, "rw");
        return bufFile;
    }

    public void setCacheToFile(boolean cacheToFile)
    {
        this.cacheToFile = cacheToFile;
        values = new byte[buffer.length][];
    }

    public void refreshFromCell(int index, DbValue value)
    {
        try
        {
            byte data[];
            if(cacheToFile)
            {
                bufFile.seek(buffer[index]);
                // The stored length prefix sizes the array, and any IOException on the way sets
                // the value to null instead of propagating.
                int size = bufFile.readInt();
                data = new byte[size];
                bufFile.read(data);
            } else
            {
                data = values[index];
            }
            ((DbChar)value).setRaw(data);
        }
        catch(IOException _ex)
        {
			value.setNull();
		}
    }

    protected void finalize()
    {
        if(file != null)
            file.delete();
    }

    public void clearMem()
    {
        super.clearMem();
        values = null;
    }

	public File getFile()
	{
		return file;
	}
	
}
