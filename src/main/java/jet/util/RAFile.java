package jet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile that serves as RandomInputable and RandomOutputable.
 */
public class RAFile extends RandomAccessFile implements RandomInputOutputable
{
    public RAFile(String name, String mode) throws FileNotFoundException
    {
        super(name, mode);
    }

    public RAFile(File file, String mode) throws FileNotFoundException
    {
        super(file, mode);
    }

    public long getPosition() throws IOException
    {
        return getFilePointer();
    }

    /**
     * Copies the whole file to fileName; the position is kept.
     */
    public void saveTo(String fileName) throws IOException
    {
        long pos = getFilePointer();
        FileOutputStream out = new FileOutputStream(fileName);
        try
        {
            byte[] buf = new byte[8192];
            seek(0);
            int n;
            while ((n = read(buf)) > 0)
                out.write(buf, 0, n);
        }
        finally
        {
            out.close();
            seek(pos);
        }
    }

    /**
     * Writes the whole file at the current position of out; the position here is kept.
     */
    public void saveTo(RandomOutputable out) throws IOException
    {
        long pos = getFilePointer();
        try
        {
            byte[] buf = new byte[8192];
            seek(0);
            int n;
            while ((n = read(buf)) > 0)
                out.write(buf, 0, n);
        }
        finally
        {
            seek(pos);
        }
    }
}
