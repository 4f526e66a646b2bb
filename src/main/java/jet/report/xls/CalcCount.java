package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class CalcCount extends Biff
{
	short count;

	public int output(RandomAccessStream out)throws IOException
	{
		super.output(out);
		writeShort(out,count);
		return length+4;
	}
	/**
	The CalcCount constructor.
**/
public CalcCount()
{
	// The payload is one 16-bit count, so output returns 6.
	length=2;
}
public void input(RandomAccessStream in)throws IOException
{
	count=readShort(in);
}
/**
The opcode method which return the value of opcode,
because every kind of record has it's own opcode so this
function can help us to decide the object of this record.
@return int
*/
public final int opcode()
{
	// 12 is 0x0C. Each record class returns its own fixed opcode.
	return 12;
}
}
