/*
 * Writes and reads a record whose 2-byte body is a single id short; the constructor with an id
 * sets that 2-byte length.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * 
 * 该类表示不同的文本定义
 */
public class DefaultText
  extends Biff
{
  public static final short SHOWLABELS = 0;
  public static final short VALANDPERCENT = 1;
  public static final short TEXT = 2;

  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);
    writeShort(output, this.id);
    return this.length + 4;
  }

  public DefaultText() {
  }

  public DefaultText(short id)
  {
    this.id = id;
    this.length = 2;
  }

  public void input(RandomAccessStream input)
    throws IOException
  {
    this.id = readShort(input);
  }

  public final int opcode() {
    return 4132;
  }

  void setDefaultText(byte defaultText) {
    // The byte widens with sign extension, so a negative byte stays negative, e.g. -1 stays -1.
    this.id = defaultText;
  }

	short id;
}
