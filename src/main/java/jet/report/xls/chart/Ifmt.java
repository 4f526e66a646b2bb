/*
 * Holds one number-format index short as a 2-byte record body, read and written in a single step.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * 该类表示数字格式
 */
public class Ifmt
  extends Biff
{
  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);
    writeShort(output, this.formatIndex);
    return this.length + 4;
  }

  public Ifmt() {
  }

  public Ifmt(short formatIndex) {
    this.formatIndex = formatIndex;
    this.length = 2;
  }

  public void input(RandomAccessStream input)
    throws IOException
  {
    this.formatIndex = readShort(input);
  }

  public final int opcode()
  {
    return 4174;
  }

	short formatIndex;
}
