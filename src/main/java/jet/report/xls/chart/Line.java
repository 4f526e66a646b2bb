/*
 * Wraps a single flags short as a 2-byte record body, with bit 0x1 for stacked, 0x2 for F100 and
 * 0x4 for shadow, each exposed through a matching getter and setter. Each setter rewrites only its
 * own bit, so options set in any order give the same flags.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Line
  extends Biff
{
  public static final short STACKED = 1;
  public static final short F100 = 2;
  public static final short HASSHADOW = 4;

  public boolean isHasShadow()
  {
    if ((this.flags & 0x4) != 4) {
      return false;
    }
    return true;
  }

  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);
    writeShort(output, this.flags);
    return this.length + 4;
  }

  public boolean isStacked()
  {
    if ((this.flags & 0x1) != 1) {
      return false;
    }
    return true;
  }

  public boolean isF100()
  {
    if ((this.flags & 0x2) != 2) {
      return false;
    }
    return true;
  }

  public Line() {
  }

  public Line(short flags) {
    this.flags = flags;
    this.length = 2;
  }

  public void input(RandomAccessStream input)
    throws IOException
  {
    this.flags = readShort(input);
  }

  public final int opcode()
  {
    return 4120;
  }

  public void setHasShadow(boolean hasShadow) {
    this.flags = ((short)(hasShadow ? this.flags | 0x4 : this.flags & 0xFFFFFFFB));
  }

  public void setStacked(boolean stacked)
  {
    // Example: flags 0x0004 with true gives 0x0005, keeping the shadow bit.
    this.flags = ((short)(stacked ? this.flags | 0x1 : this.flags & 0xFFFFFFFE));
  }

  public void setF100(boolean f100)
  {
    this.flags = ((short)(f100 ? this.flags | 0x2 : this.flags & 0xFFFFFFFD));
  }

	short flags;
}
