package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * AXIS: opens the records of one axis: the category axis (0), the value axis (1) or the series
 * axis (2), followed by 16 reserved bytes.
 */
public class Axis extends Biff
{
	short type;

	public Axis()
	{
		length = 18;
	}

	public Axis(short type)
	{
		this.type = type;
		length = 18;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out, type);
		for (int i = 0; i < 4; i++)
			writeInt(out, 0);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		type = readShort(in);
		for (int i = 0; i < 4; i++)
			readInt(in);
	}

	public final int opcode()
	{
		return 0x101D;
	}
}
