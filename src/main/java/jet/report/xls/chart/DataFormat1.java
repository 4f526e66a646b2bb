/*
 * Encodes an 8-byte data-format record made of four shorts: series index, point index, chart group
 * and flags, written and read in that same order. Bit 0 of flags is exposed through
 * isAutoFormat(). The constructor with arguments sets the 8-byte length that output() reports.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class DataFormat1
  extends Biff
{
  /**
   * Written as a short, -1 becomes the bit pattern 0xFFFF.
   */
  public static final short ENTIRESERIES = -1;
  public static final short AUTOFORMAT = 1;

  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);

    writeShort(output, this.seriesIndex);
    writeShort(output, this.pointIndex);
    writeShort(output, this.chartGroup);
    writeShort(output, this.flags);

    return length + 4;
  }

  public DataFormat1() {
  }

  public DataFormat1(short seriesIndex, short pointIndex, short chartGroup, short flags)
  {
    this.seriesIndex = seriesIndex;
    this.pointIndex = pointIndex;
    this.chartGroup = chartGroup;
    this.flags = flags;
    length = 8;
  }

  public boolean isAutoFormat()
  {
    // Only bit 0 is tested; other flag bits do not affect the result.
    if ((this.flags & 0x1) != 1) {
      return false;
    }
    return true;
  }

  public void input(RandomAccessStream input)
    throws IOException
  {
    this.seriesIndex = readShort(input);
    this.pointIndex = readShort(input);
    this.chartGroup = readShort(input);
    this.flags = readShort(input);
  }

  public final int opcode()
  {
    return 4102;
  }

	short seriesIndex;

	short pointIndex;

	short chartGroup;

	short flags;
}
