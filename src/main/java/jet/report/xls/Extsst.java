package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

/**
   This class represent the Extsst record.
   The Extsst record is used in BIFF8 only
*/
/* 
excel spec ->
offset Size Contents
00   2   Opcode
02   2   Record size
04   2   Number of strings per bucket
06   8   cParsedStr - The extshd_str field 
...  ?   ISSTINF Parsed SST entries: a continuous array of ISSTINF records
*/
public class Extsst extends Biff
{	
    short stringsPerBucket;
    Vector isstinfs;

    /**
    This method writes a Extsst record to an output stream
    */
    public int output(RandomAccessStream stream) throws IOException
    {
        getLength(); // brings length up to the entries
        super.output(stream);
        writeShort(stream, stringsPerBucket);
        // A null vector writes only stringsPerBucket after the header.
        if (isstinfs != null)
        {
            // Each ISSTINF counts as 8 bytes here. 127 entries make 1016, which takes the else
            // branch.
            if ((isstinfs.size() * 8) < 1016)
            {
                for (int i = 0; i < isstinfs.size(); i++)
                {
                    Isstinf isstinf = (Isstinf)isstinfs.elementAt(i);
                    isstinf.output(stream, this);
                }
                for (int z = isstinfs.size() * 8; z < 1016; z++)
                    stream.writeByte((byte)0);
            }
            else
            {
                for (int i = 0; i < isstinfs.size(); i++)
                {
                    Isstinf isstinf = (Isstinf)isstinfs.elementAt(i);
                    isstinf.output(stream, this);
                }
            }
        }        
        return length + 4;
    }
 
    public Extsst(short stringsPerBucket)
    {
        // 2 bytes for stringsPerBucket plus 1016 for the ISSTINF area; getLength grows it for more
        // than 127 entries.
        length = 1018;
        isstinfs = new Vector();
        this.stringsPerBucket = stringsPerBucket;
    }

    //User dose not need input this class.
    public void input(RandomAccessStream stream) throws IOException
    {}

    /**
    *@return the opcode of Extsst, which is 0xff
    */
    public final int opcode()
    {
        return 0xff;
    }

    //add the four bytes of opcode and lengh 
    public int getLength()
    {
        // Record size including the 4-byte header: 1022, or more once the entries pass 1016 bytes.
        if (isstinfs != null)
            length = 2 + Math.max(1016, isstinfs.size() * 8);
        return length +4;
    }
    
}
