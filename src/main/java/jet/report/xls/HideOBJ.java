/*
 * Two-byte record whose output writes the header through super.output and then the hideMode short.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class HideOBJ extends Biff
{

	public HideOBJ()
	{
		length = 2;
	}

	public final int opcode()
	{
		return 141;
	}

	public int output(RandomAccessStream randomaccessstream)
		throws IOException
	{
		super.output(randomaccessstream);
		writeShort(randomaccessstream, hideMode);
		return length + 4;
	}

	public void input(RandomAccessStream randomaccessstream)
		throws IOException
	{
	}

	short hideMode;
}
