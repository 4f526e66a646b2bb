/*
 * Cell record that adds a 4-byte index to Blank's row, column and format fields. output calls
 * super.output first and then appends the index, while input reads all four fields itself.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class LabelSST extends Blank
{

	public LabelSST(int rowIndex, int colIndex, int xfIndex, int sstIndex)
	{
		super(rowIndex, colIndex, xfIndex);
		index = sstIndex;
		// 10 bytes: the row, column and format shorts plus the int index, in the order that input
		// reads them.
		length = 10;
	}

	public final int opcode()
	{
		return 253;
	}

	public int output(RandomAccessStream randomaccessstream)
		throws IOException
	{
		super.output(randomaccessstream);
		writeInt(randomaccessstream, index);
		return length + 4;
	}

	public void input(RandomAccessStream randomaccessstream)
		throws IOException
	{
		row = readShort(randomaccessstream);
		col = readShort(randomaccessstream);
		ixfe = readShort(randomaccessstream);
		index = readInt(randomaccessstream);
	}

	LabelSST()
	{
	}

	int index;
}
