package jet.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads and writes the product data file (key and registration entries) in the format
 * KeyChecker reads: magic int, version 1, pair count, then length-prefixed key and value bytes,
 * each byte XORed with 0xC0.
 */
public class rpRW
{
    /** the data file, relative to the report home */
    public static final String FILE_PATH = "bin" + File.separator + "jslc.dat";

    static final int MAGIC = -1408258880;

    /**
     * The entries of the stream; null when it is no data file. The stream is closed.
     */
    public static Hashtable read(InputStream is) throws IOException
    {
        return KeyChecker.read(is);
    }

    /**
     * Writes the entries into the file; entries already in the file and not given are kept.
     */
    public static void write(String file, Hashtable entries) throws IOException
    {
        Hashtable all = null;
        File f = new File(file);
        if (f.isFile())
        {
            try
            {
                all = read(new FileInputStream(f));
            }
            catch (IOException e)
            {
                all = null;
            }
        }
        if (all == null)
            all = new Hashtable();
        for (Enumeration e = entries.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            all.put(key, entries.get(key));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(MAGIC);
        out.writeInt(1);
        out.writeInt(all.size());
        for (Enumeration e = all.keys(); e.hasMoreElements();)
        {
            String key = (String)e.nextElement();
            writePart(out, key.getBytes());
            writePart(out, String.valueOf(all.get(key)).getBytes());
        }
        out.close();
        if (f.getParentFile() != null)
            f.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(bytes.toByteArray());
        fos.close();
    }

    static void writePart(DataOutputStream out, byte[] b) throws IOException
    {
        out.writeInt(b.length);
        for (int i = 0; i < b.length; i++)
            out.writeByte(b[i] ^ 0xC0);
    }
}
