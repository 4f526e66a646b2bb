/*
 * Writes and reads the CHARTLINE chart record. Its 2-byte body is the line type, so output returns
 * 6 bytes.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * CHARTLINE: drop lines (0), high-low lines (1) or series lines (2).
 */
public class ChartLine extends Biff
{
	short type;

	/**
	 * Used before input; until then type stays 0 (drop lines).
	 */
	public ChartLine()
	{
		length = 2;
	}

	public ChartLine(short type)
	{
		this.type = type;
		length = 2;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out, type);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		type = readShort(in);
	}

	public final int opcode()
	{
		return 0x101C;
	}
}
