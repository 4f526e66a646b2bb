/*
 * Encodes a 4-byte frame record body: a border short, then a flags short. Bit 0x1 of flags is read
 * by isAutoSize() and bit 0x2 by isAutoPosition(). Only the auto-position bit has a setter, and it
 * changes that bit alone.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Frame
  extends Biff
{
  public static final short REGULARBORDER = 0;
  public static final short SHADOWBORDER = 4;
  public static final short AUTOSIZE = 1;
  public static final short AUTOPOSITION = 2;

  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);
    writeShort(output, this.border);
    writeShort(output, this.flags);
    return this.length + 4;
  }

  public Frame() {
  }

  public Frame(short border, short flags)
  {
    this.border = border;
    this.flags = flags;
    this.length = 4;
  }

  void setBorder(short border)
  {
    this.border = border;
  }

  void setAutoPosition(boolean flag)
  {
    // Example: flags 0x0003 with false gives 0x0003 & 0xFFFFFFFD = 0x0001, keeping the auto-size
    // bit.
    this.flags = ((short)(flag ? this.flags | 0x2 : this.flags & 0xFFFFFFFD));
  }

  

  public void input(RandomAccessStream input)
    throws IOException
  {
    this.border = readShort(input);
    this.flags = readShort(input);
  }

  public final int opcode()
  {
    return 4146;
  }

  public boolean isAutoSize()
  {
    if ((this.flags & 0x1) != 1) {
      return false;
    }
    return true;
  }

  public boolean isAutoPosition()
  {
    if ((this.flags & 0x2) != 2) {
      return false;
    }
    return true;
  }

	short border;

	short flags;
}
