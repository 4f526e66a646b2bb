package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * AXISLINEFORMAT: which line the line format that follows is for: the axis line (0), major grid (1), minor grid (2) or walls and floor (3).
 */
public class AxisLineFormat extends Biff
{
	short id;

	public AxisLineFormat()
	{
		length = 2;
	}

	public AxisLineFormat(short id)
	{
		this.id = id;
		length = 2;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out, id);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		id = readShort(in);
	}

	public final int opcode()
	{
		return 0x1021;
	}
}
