package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
     This class contains a dsf Record.
*/
/* 
excel spec ->
offset Size Contents
   00   2   Opcode
   02   2   Length
04   2   0
*/
public class Dsf extends Biff
{
    /**
     * Never assigned in this class, so output writes 0, the value the record layout expects.
     */
    short flags;

    public Dsf()
    {
        // Two body bytes for the single flags field.
        length = 2;
    }

	/**
	This method outputs a dsf record to output stream.
	*/
	public int output(RandomAccessStream stream) throws IOException
	{
    	super.output(stream);
		writeShort(stream, flags);
		return length + 4;
	}


	/**
	    This method does not do anything.
	*/
	public void input(RandomAccessStream stream) throws java.io.IOException
	{
	}
	
	/**
	  This method returns opcode of dsf record, which is 0x161.
	*/
	public final int opcode()
	{
		return 0x161;
	}

}
