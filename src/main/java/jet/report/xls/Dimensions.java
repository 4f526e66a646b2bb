package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 *    This class contains the following fields and methods:
 *
 *    Integer      1st row defined
 *    Integer      Last row defined  (+1)
 *    Unsigned int 1st column defined
 *    Unsigned int Last column defined  (+1)
 *    Unsigned int not used
 */
/* 
excel spec ->
offset Size Contents
   00   2   Opcode
   02   2   Length
06   4   Index to first used row
10   4   Index to last used row + 1
14   2   Index to first used column
16   2   Index to last used column + 1
18   2   0
*/
public class Dimensions extends Biff
{
    /**
     * Both pairs are inclusive here; the record stores the last row and the last column plus one.
     */
    int firstRow, lastRow;
    int firstCol, lastCol;


    /**
         This method outputs a dimensions record to stream
    */
	public int output(RandomAccessStream stream) throws IOException
	{
	    super.output(stream);
		writeInt(stream, firstRow);
		// Rows 0 to 9 are written as 0 and 10; input subtracts 1 again, so the values round-trip.
		writeInt(stream, lastRow + 1);
		writeShort(stream, (short) firstCol);
		writeShort(stream, (short) (lastCol + 1));
		writeShort(stream, (short) 0); // not used

		return length + 4;
	}

	/**
	    this constructor creates an empty dimensions class
	*/
	public Dimensions()
	{
		// The body is 14 bytes: two 4-byte row indexes and three 2-byte fields. With the 4-byte
		// header, output returns 18.
		length = 14;
	}

	/**
	   This constructor creates a dimensions class
	   with firstRow, lastRow, firstCol, and lastCol fields initialized.
	*/
	public Dimensions(int firstRow, int lastRow, short firstCol, short lastCol)
	{
	   this.firstRow = firstRow;
	   this.lastRow = lastRow;
	   this.firstCol = firstCol;
	   this.lastCol = lastCol;

	   length = 14;
	}

	/**
	   This method reads a dimensions record from stream.
	*/
	public void input(RandomAccessStream stream) throws java.io.IOException
	{
		firstRow = readInt(stream);
		lastRow = readInt(stream) - 1;
		firstCol = readShort(stream);
		lastCol = readShort(stream) - 1;
		readShort(stream);
	}

	/**
	   This method returns opcode of dimensions record, which is 0x200.
	*/
	public final int opcode()
	{
		return 0x200;
	}
}
