/*
 * Serialises five shorts (three ratios, a scale and a base value) as a 10-byte record body.
 * input() reads them in exactly the order output() writes them, so reordering either method alone
 * breaks round trips.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * 文本框计量尺寸数据.
 */
public class Fbi
  extends Biff
{
  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);

    writeShort(output, this.ratioX);
    writeShort(output, this.ratioY);
    writeShort(output, this.ratioZ);
    writeShort(output, this.scale);
    writeShort(output, this.baseValue);

    return this.length + 4;
  }

  public Fbi() {
  }

  public Fbi(short ratioX, short ratioY, short ratioZ, short scale, short baseValue) {
    this.ratioX = ratioX;
    this.ratioY = ratioY;
    this.ratioZ = ratioZ;
    this.scale = scale;
    this.baseValue = baseValue;

    // Five 2-byte shorts give the 10-byte body.
    this.length = 10;
  }

  public void input(RandomAccessStream input)
    throws IOException
  {
    this.ratioX = readShort(input);
    this.ratioY = readShort(input);
    this.ratioZ = readShort(input);
    this.scale = readShort(input);
    this.baseValue = readShort(input);
  }

  public final int opcode()
  {
    return 4192;
  }

	short ratioX;

	short ratioY;

	short ratioZ;

	short scale;

	short baseValue;
}
