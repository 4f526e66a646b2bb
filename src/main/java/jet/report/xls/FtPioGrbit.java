package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
    This class is a subrecord of a Obj class
    it outputs itself to a stream
 */
public class FtPioGrbit extends Biff
{
    short grbit;

    public FtPioGrbit()
    {
        // One 2-byte body field, so output returns 6.
        length = 2;
    }

    public FtPioGrbit(short grbit)
    {
        length = 2;
        this.grbit = grbit;
    }

    public void input(RandomAccessStream stream) throws java.io.IOException
    {
        // Reads exactly the 2 bytes output writes, so input and output match.
        grbit = readShort(stream);
    }

    /**
    *outputs this cell Subrecord to a stream
    */
    public int output(RandomAccessStream stream) throws IOException
    {
        super.output(stream);
        writeShort(stream, grbit);
        return length + 4;
    }

    /**
     *@return the opcode of cell ftPioGrbit , which is 0x8
     */
    public final int opcode()
    {
        return 0x8;
    }

}
