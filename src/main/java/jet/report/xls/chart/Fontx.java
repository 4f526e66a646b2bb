/*
 * Stores one font index short as a 2-byte record body, with package-private accessors so other
 * code in this package can read or replace it.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * 
 * 该类表示带有字体的图表对象
 */
public class Fontx
  extends Biff
{
  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);
    writeShort(output, this.index);
    return this.length + 4;
  }

  public Fontx() {
  }

  public Fontx(short index)
  {
    this.index = index;
    this.length = 2;
  }

  public void input(RandomAccessStream input)
    throws IOException
  {
    this.index = readShort(input);
  }

  public final int opcode()
  {
    return 4134;
  }

  void setIndex(short index)
  {
    this.index = index;
  }

  short getIndex() {
    return this.index;
  }

	short index;
}
