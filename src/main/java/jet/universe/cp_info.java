/*
 * Holds one constant-pool entry of a Java class file as laid out by the JVM class-file format.
 * load reads the tag byte and then the payload for that tag: literal values go into val, while
 * reference entries store one or two pool indices in index0 and index1. The typed getters cast
 * val, so calling one that does not match the tag throws ClassCastException, or
 * NullPointerException when the entry holds only indices.
 */
package jet.universe;

import java.io.DataInputStream;
import java.io.IOException;

//
//存取class文件的类
//

class cp_info
{
    private int tag;
    int index0;
    int index1;
    Object val;
    /**
     * These values are the constant-pool tags of the class-file format.
     */
    public static final int CONSTANT_Utf8=1;
    public static final int CONSTANT_Integer=3;
    public static final int CONSTANT_Float=4;
    public static final int CONSTANT_Long=5;
    public static final int CONSTANT_Double=6;
    public static final int CONSTANT_Class=7;
    public static final int CONSTANT_String=8;
    public static final int CONSTANT_Fieldref=9;
    public static final int CONSTANT_Methodref=10;
    public static final int CONSTANT_InterfaceMethodref=11;
    public static final int CONSTANT_NameAndType=12;

    public cp_info()
    {
    }

    public int getInt()
    {
        return ((Integer)val).intValue();
    }

    public int getTag()
    {
        return tag;
    }

    public int getIndex0()
    {
        return index0;
    }

    public String getUTF()
    {
        return (String)val;
    }

    public float getFloat()
    {
        return ((Float)val).floatValue();
    }
    //
    // 读一条类记录或属性记录
    //

    public void load(DataInputStream in)throws IOException
    {
        tag = in.readUnsignedByte();  //tag for the entry record
        switch(tag)
        {
             case CONSTANT_Utf8:
                // readUTF reads a two-byte length followed by modified UTF-8, the same encoding
                // the class file uses for Utf8 entries.
                val = in.readUTF();  //read UTF string
                break;

             case CONSTANT_Integer:
                val = new Integer(in.readInt());
                break;

            case CONSTANT_Float:
                val = new Float(in.readFloat());
                break;

            // In the class-file format long and double entries occupy two pool slots; load reads a
            // single entry, so skipping the following slot is left to the code that walks the
            // pool.
            case CONSTANT_Long:
                  val = new Long(in.readLong());
                  break;

            case CONSTANT_Double:
                  val = new Double(in.readDouble());
                  break;

            case CONSTANT_Class:
            case CONSTANT_String:
                  // Both kinds store the index of a Utf8 entry holding the class name or the
                  // string text.
                  index0 = in.readUnsignedShort();
                  break;

            case CONSTANT_Fieldref:
            case CONSTANT_Methodref:
            case CONSTANT_InterfaceMethodref:
            case CONSTANT_NameAndType:
                  // For the three ref tags index0 is the class entry and index1 the NameAndType
                  // entry; for NameAndType they are the name and descriptor entries.
                  index0 = in.readUnsignedShort();
                  index1 = in.readUnsignedShort();
                  break;

           // Any other tag, including ones such as MethodHandle that this switch does not list,
           // ends loading with an IOException.
           default:
                  throw new IOException("bad tag:"+tag);
        }
    }

    public int getIndex1()
    {
        return index1;
    }

    public long getLong()
    {
        return ((Long)val).longValue();
    }

    public double getDouble()
    {
        return ((Double)val).doubleValue();
    }
}
