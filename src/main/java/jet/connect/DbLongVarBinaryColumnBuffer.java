/*
 * Stores the binary values of one long column either in a random-access file or in memory. In file
 * mode each inherited buffer slot holds the file offset of a record written as an int length
 * followed by the bytes. In memory mode values holds the arrays. A file from createTempFile or
 * setBufFile must be in place before file-mode updateCell or refreshFromCell.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.util.RAFile;
import jet.util.TempFile;

public class DbLongVarBinaryColumnBuffer extends DbLongColumnBuffer implements DbLongVariable
{
    private RAFile bufFile;
    private File file;
    private boolean cacheToFile = true;
    private byte values[][];
    TempFile tempFile;

    public DbLongVarBinaryColumnBuffer(DbColDesc dbcoldesc, int size)
    {
        super(dbcoldesc, size);
    }

    public void setBufFile(RAFile f)
    {
        bufFile = f;
    
	}

    public void updateCell(int index, DbValue value)
    {
        try
        {
            byte[] data = ((DbBinary)value).get();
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
                    // size is still 0 here, so any non-empty value is appended at the end of the
                    // file and the old record stays behind. Only an empty value is rewritten at
                    // its old offset.
                    if(size < data.length)
                        buffer[index] = bufFile.length();
                }
                bufFile.seek(buffer[index]);
                bufFile.writeInt(data.length);
                bufFile.write(data);
            } else
            {
                // Requires setCacheToFile to have allocated values first.
                values[index] = data;
            }
        }
        catch(IOException _ex)
		{
			// the cell may be left half-written, so the caller is told
			throw new RuntimeException(_ex);
		}
    }

    public void setByteRow(byte[] row, int lRow)
    {
        // Rows wrap onto slots: with 10 slots, row 23 goes to slot 3. values must first be
        // allocated by setCacheToFile.
        int index = lRow % buffer.length;
        values[index] = row;
    }

    public RAFile createTempFile()
        throws IOException
    {
        tempFile = new jet.util.TempFile(jet.Env.temporaryPath, "lonvarbin");
        file = tempFile.createTempFile();
        bufFile = new RAFile(file, "rw");
        return bufFile;
    }

    public void setCacheToFile(boolean cacheToFile)
    {
        this.cacheToFile = cacheToFile;
        // A fresh array is allocated on every call, in either mode, dropping any rows held in
        // memory.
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
                int size = bufFile.readInt();
                data = new byte[size];
                bufFile.read(data);
            } else
            {
                data = values[index];
            }
            ((DbBinary)value).set(data);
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
