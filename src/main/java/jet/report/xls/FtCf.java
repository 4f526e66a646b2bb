package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
    This class is a subrecord of a Obj class
    it outputs itself to a stream
 */
/* 
excel spec ->
offset Size Contents
   00   2   Id
   02   2   Record size
04   2   cf??:
      2,3 - clipboard format
*/
public class FtCf extends Biff
{
    short cf;

    public FtCf()
    {
        // One 2-byte body field, so output returns 6.
        length = 2;
    }

    /**
    *constructs this object
    */
    public FtCf(short cf)
    {
        length =2;
        this.cf = cf;
    }
    
    public void input(RandomAccessStream stream) throws java.io.IOException
    {
        // Reads exactly the 2 body bytes the layout defines.
        cf = readShort(stream);
    }

    /**
    *outputs this cell Subrecord to a stream
    */
    public int output(RandomAccessStream stream) throws IOException
    {
        super.output(stream);
        writeShort(stream, cf);
        return length + 4;
    }

    /**
     *@return the opcode of cell ftCf , which is 0x7
     */
    public final int opcode()
    {
        return 0x7;
    }
}
