package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
    The <code> Footer </code> class contains footer class record
 */
/* 
excel spec ->
offset Size Contents
   00   2   Opcode
   02   2   Record size
04   ?   footer string up to 255 chars length
*/
public class Footer extends Biff
{
    BUnicode text;

    /** make a footer record from a string.*/
    public Footer(String text)
    {
        this.text = new BUnicode(text);
        this.text.setHighByte(true);
        // Computed once from the constructor text; reading new text through input leaves length
        // unchanged.
        this.length = this.text.getLength();
    }

    /** Reads the footer text from stream */
    public void input(RandomAccessStream stream) throws java.io.IOException
    {
        text.input(stream, this);
    }

    /**
      * outputs a footer record into a stream
      * @return the length of stream
      */
    public int output(RandomAccessStream stream) throws IOException
    {
        super.output(stream);
        text.output(stream, this);
        // Adds the 4-byte opcode and length header to the body size.
        return length + 4;
    }

    /**
     *@return the opcode of footer, which is 0x15
     */
    public final int opcode()
    {
        return 0x15;
    }

}
