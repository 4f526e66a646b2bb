package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
   This class is used to write to stream the guts record.
   The guts records (GUTS) specify the size of the row and column gutters
   and the current number of visible outline levels in these gutters.
 */
/* 
excel spec ->
offset Size Contents
   00   2   Opcode
   02   2   Record size
04   2   Size of row gutter
06   2   Size of col gutter
08   2   Number of row outline levels
10   2   Number of col outline levels
*/
public class Guts extends Biff
{
    /**
     * Gutter sizes and outline level counts are written as stored; nothing here checks their
     * ranges.
     */
    short rowGutter;
    short columnGutter;
    short rowOutlineLevels;
    short columnOutlineLevels;

    /**
     * Writes this Guts to a stream
     */
    public int output(RandomAccessStream stream) throws IOException
    {
        super.output(stream);
        writeShort(stream, rowGutter);
        writeShort(stream, columnGutter);
        writeShort(stream, rowOutlineLevels);
        writeShort(stream, columnOutlineLevels);

        return length + 4;
    }

    /**
     * All fields stay 0 until input reads them.
     */
    public Guts()
    {
    }

    /**
     *Constructs Gutts given all params
     */
    public Guts(short rowGutter, short columnGutter, short rowOutlineLevels, short columnOutlineLevels)
    {
        // Four 2-byte fields give 8 body bytes, so output returns 12.
        length = 8;
        this.rowGutter = rowGutter;
        this.columnGutter = columnGutter;
        this.rowOutlineLevels = rowOutlineLevels;
        this.columnOutlineLevels = columnOutlineLevels;
    }

    /**
     *Reads a guts record from stream
     */
    public void input(RandomAccessStream stream) throws java.io.IOException
    {
        // Read in the same order output writes them: the gutters first, then the outline levels.
        rowGutter = readShort(stream);
        columnGutter = readShort(stream);
        rowOutlineLevels = readShort(stream);
        columnOutlineLevels = readShort(stream);
    }

    /**
    *@return the opcode of guts , which is 0x80
    */
    public final int opcode()
    {
        return 0x80; // 0x80 hex = 128 dec. Opcode for Guts record
    }

}
