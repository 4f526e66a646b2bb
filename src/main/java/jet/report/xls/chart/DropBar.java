package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * DROPBAR: up or down bars of a line chart; the gap between them (percent of the bar width).
 */
public class DropBar extends Biff
{
	short gapWidth;

	public DropBar()
	{
		length = 2;
	}

	public DropBar(short gapWidth)
	{
		this.gapWidth = gapWidth;
		length = 2;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out, gapWidth);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		gapWidth = readShort(in);
	}

	public final int opcode()
	{
		return 0x103D;
	}
}
