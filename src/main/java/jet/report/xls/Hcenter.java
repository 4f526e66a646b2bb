/*
 * A fixed two-byte record holding one short flag, centered: output writes the header through
 * super.output and then the flag, and input reads the same short back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Hcenter extends Biff
{

	public Hcenter()
	{
		length = 2;
	}

	public final int opcode()
	{
		return 131;
	}

	public int output(RandomAccessStream randomaccessstream)
		throws IOException
	{
		super.output(randomaccessstream);
		writeShort(randomaccessstream, centered);
		return length + 4;
	}

	public void input(RandomAccessStream randomaccessstream)
		throws IOException
	{
		centered = readShort(randomaccessstream);
	}

	short centered;
}
