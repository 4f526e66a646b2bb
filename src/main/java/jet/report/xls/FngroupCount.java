package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
    This class contains fngroupCount Record
 */
/* 
excel spec ->
offset Size Contents
   00   2   Opcode
   02   2   Record size
04   2   cFnGroups
       - Count of FnGroupName records
*/
public class FngroupCount extends Biff
{
    short count;

    public FngroupCount(short count)
    {
        // One 2-byte body field, so output returns 6.
        length = 2;
        this.count = count;
    }

    /**
    This method outputs fndroupCount record to stream
    */
    public int output(RandomAccessStream stream) throws IOException
    {
        super.output(stream);
        // count is written as passed; this class emits no FnGroupName records.
        writeShort(stream, count);
        return length + 4;
    }

    /**  Does not read anything */
    public void input(RandomAccessStream stream) throws java.io.IOException{ }
    
    /**
     *@return the opcode of fngroupcount, which is 0x9c
     */
    public final int opcode()
    {
        return 0x9c;
    }

}
