package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
  The class for Excel BIFF WRITEACCESS record.
  @see BUnicode
 */
public class WriteAccess extends Biff
{
	BUnicode		unicodeString;
	
	/**
	  opcode() function for derived classes from Biff
	  @return record identifier
	 */
	public final int opcode()
	{
		return 0x5C;
	}

	/**
	  Puts the WRITEACESS record to the specified stream
	  and update pointed position in it
	  @param stream the stream instance for record output
	  @return the size of record output
	  @see RandomAccessStream
	 */
	public int output(RandomAccessStream stream) throws IOException
	{
		super.output(stream);
		// Names are written as 8-bit and space-padded to the fixed 112-byte body. The constructor
		// cuts them to 109 characters, which with the 3-byte string header fill it exactly.
		if(unicodeString.getLength() < 112)
		{
			unicodeString.setHighByte(false);
			unicodeString.output(stream, this);
			for(int i = unicodeString.getLength(); i < 112; i++)
				stream.writeByte((byte)' ');
		}
		else if(unicodeString.getLength() >= 112)
			unicodeString.output(stream, this);
		// The result is always 116: the 112-byte body plus the 4-byte record header.
		return length + 4;
	}

	
	/**
	  Constructor. Creates the instance of
	  WRITEACESS record with specified User Name
	  @param userName the string value of User Name
	 */
	public WriteAccess(String userName)
	{
		length = 112;
		unicodeString = new BUnicode(userName != null && userName.length() > 109 ? userName.substring(0, 109) : userName);
	}
}
