/*
 * Two-byte record carrying one short, iterationFlag: output writes it after the header through
 * super.output, and input reads the same short back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Iteration extends Biff
{

	public Iteration()
	{
		length = 2;
	}

	public final int opcode()
	{
		return 17;
	}

	public int output(RandomAccessStream randomaccessstream)
		throws IOException
	{
		super.output(randomaccessstream);
		writeShort(randomaccessstream, iterationFlag);
		return length + 4;
	}

	public void input(RandomAccessStream randomaccessstream)
		throws IOException
	{
		iterationFlag = readShort(randomaccessstream);
	}

	short iterationFlag;
}
