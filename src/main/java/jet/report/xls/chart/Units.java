/*
 * Writes and reads the UNITS chart record. Its 2-byte body is the units value, so output returns 6
 * bytes.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * UNITS: the units of the chart, always 0.
 */
public class Units extends Biff
{
	short units;

	/**
	 * Leaves units at 0, the value the class comment gives.
	 */
	public Units()
	{
		length = 2;
	}

	public Units(short units)
	{
		this.units = units;
		length = 2;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out, units);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException
	{
		units = readShort(in);
	}

	public final int opcode()
	{
		return 0x1001;
	}
}
