/*
 * Parses a class file's header and constant pool just far enough to reach this_class, then follows
 * its Class entry to the UTF-8 name. Each pool entry is consumed according to the size its tag
 * implies, and only UTF-8 texts and Class name indices are kept.
 */
package jet.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the name of the class a .class file declares, from its constant pool.
 */
public class ClassNameReader
{
    /**
     * Returns the class name with dots ("a.b.C"); IOException when the file is no class file.
     */
    public static String getClassName(File file) throws IOException
    {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try
        {
            if (in.readInt() != 0xCAFEBABE)
                throw new IOException(file + " is not a class file");
            // These are the minor and major version numbers.
            in.readUnsignedShort();
            in.readUnsignedShort();
            // The pool count is one more than the number of slots, which are numbered from 1.
            int count = in.readUnsignedShort();
            String[] utf8 = new String[count];
            int[] classIndex = new int[count];
            for (int i = 1; i < count; i++)
            {
                int tag = in.readUnsignedByte();
                switch (tag)
                {
                    case 1:
                        utf8[i] = in.readUTF();
                        break;
                    case 7:
                        classIndex[i] = in.readUnsignedShort();
                        break;
                    case 8: case 16: case 19: case 20:
                        in.readUnsignedShort();
                        break;
                    case 15:
                        in.readUnsignedByte();
                        in.readUnsignedShort();
                        break;
                    case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                        in.readInt();
                        break;
                    case 5: case 6:
                        in.readLong();
                        // Long and double entries take two slots, so the next index is skipped.
                        i++;
                        break;
                    default:
                        throw new IOException(file + ": bad constant pool tag " + tag);
                }
            }
            // These are the access flags, which are not needed.
            in.readUnsignedShort();
            int thisClass = in.readUnsignedShort();
            // The result is null when this_class lies outside the pool or does not lead to a Class
            // entry with a UTF-8 name. A non-Class slot has classIndex 0, and utf8[0] is always
            // null.
            if (thisClass <= 0 || thisClass >= count || utf8[classIndex[thisClass]] == null)
                return null;
            // The internal name "a/b/C" becomes "a.b.C".
            return utf8[classIndex[thisClass]].replace('/', '.');
        }
        finally
        {
            // The stream is closed whether parsing succeeds or throws.
            in.close();
        }
    }
}
