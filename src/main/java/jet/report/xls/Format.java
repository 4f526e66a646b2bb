package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 *    This class is the format of a cell.
 *    it writes a format record to a stream
 */
/* 
excel spec ->
offset Size Contents
   00   2   Opcode
   02   2   Record size
04   2   Index code of this format
06   var Format string, 8-bit string length (unicode strings: 16-bit string length)
*/
public class Format extends Biff
{
    short index;            //Index code of this format
    BUnicode text;

    /**
      *   constructor creates a format record with index number and its string text
      */
    public Format(short index, String formatText, String enc)
    {
        this.index = index;
        this.text = new BUnicode(formatText);
        text.setHighByte(true);
        // The body is the encoded string plus 2 bytes for the index written before it.
        length = text.getLength() + 2;
    }

    /** This method is not implemented         */
    public void input(RandomAccessStream stream) throws java.io.IOException {}

    /**
      * outputs a format record into a stream
      * @return the length of stream
      */
    public int output(RandomAccessStream stream) throws IOException
    {
        super.output(stream);
        // The order follows the layout: index first, then the string.
        writeShort(stream, index);
        text.output(stream, this);
        return length + 4;
    }

    /**
     *@return the opcode of format, which is 0x41e
     */
    public final int opcode()
    {
        return 0x41e;
    }
}
