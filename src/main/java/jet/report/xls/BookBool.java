/*
 * Writes or reads a record with opcode 218 whose body is a single two-byte value.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BookBool extends Biff
{
    short value;
    public int output(RandomAccessStream out) throws IOException
    {
        super.output(out);
        writeShort(out,value);
        return length+4;
    }
    /**
     * the constructor
     */
    public BookBool()
    {
        // The body is only the two-byte value, and output returns it plus four, as the other
        // records here do.
        length=2;
    }
    public void input(RandomAccessStream in)throws IOException
    {
        value=readShort(in);
    }

    /**
     * opcode
     *
     * @return int
     */
    public final int opcode()
    {
        return 218;
    }

}
