package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
    This class contains gridset records
    This record specifies whether the cells have a gray background or not.
 */
/* 
excel spec ->
offset Size Contents
   00   2   Opcode
   02   2   Record size
04   2   0= Gray background
           1= No gray background
*/
public class GridSet extends Biff
{
    /**
     * Defaults to 0, which the layout gives as a gray background, until input reads a value.
     */
    short gridSet;//set

    public GridSet()
    {
        // One 2-byte body field, so output returns 6.
        length = 2;
    }

    /**
    * Reads a gridset record from stream
    */
    public void input(RandomAccessStream stream) throws java.io.IOException
    {
        gridSet = readShort(stream);
    }

    /**
    * Outputs a Gridset to stream
    */
    public int output(RandomAccessStream stream) throws IOException
    {
        super.output(stream);
        writeShort(stream, gridSet);
        return length + 4;
    }

    /**
     *@return the opcode of gridSet, which is 0x82
     */
    public final int opcode()
    {
        return 0x82;
    }
}
