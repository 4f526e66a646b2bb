package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
   This class holds an externSheet record with its XTI entries
   and can output to a stream.
*/
/* 
excel spec ->
offset Size Contents
   00   2   Opcode
   02   2   Record size
04   2   cxti = Number of XTI structures which follows
      For cxti entries:
6 6 * cxti XTI
*/
public class ExternSheet extends Biff
{
    short count;
    Xti[] xtis;

    /**
     * xtis must not be null, because its length is read here.
     */
    public ExternSheet(short count, Xti[] xtis)
    {
        this.count = count;
        this.xtis = xtis;

        // Each XTI is 6 bytes, plus 2 for the count, so 3 entries give 20. count is written as
        // given, so it must equal xtis.length.
        length = 2 + 6 * xtis.length;
    }

    /**
       This method writes a externSheet class to an output stream.
    */
    public int output(RandomAccessStream stream) throws IOException
    {
        super.output(stream);
        writeShort(stream, count);

        for (int i = 0; i < xtis.length; i++)
            xtis[i].output(stream, this);

        return length + 4;
    }

    /**    Does not read anything */
    public void input(RandomAccessStream stream) throws java.io.IOException
    {}

    /**
     *@return the opcode of externSheet, which is 0x17
     */
    public final int opcode()
    {
        return 0x17;
    }
}
