package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class CalcMode extends Biff
{
	short mode;

public int output(RandomAccessStream out)
throws IOException
	{
		super.output(out);
		writeShort(out,mode);
		return length+4;
	}
	/**
	The CalcMode constructor.
**/
public CalcMode()
{
	// The payload is one 16-bit mode, so output returns 6.
	length=2;
}
public void input(RandomAccessStream in)throws IOException
{
	mode=readShort(in);
}
/**
The opcode method which return the value of opcode,
because every kind of record has it's own opcode so this
function can help us to decide the object of this record.
@return int
*/
public final int opcode()
{
	// 13 is 0x0D. Each record class returns its own fixed opcode.
	return 13;
}
}
