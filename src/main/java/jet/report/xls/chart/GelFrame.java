/*
 * Base for fill descriptions written as a property table. output() writes two fixed shorts, the
 * table byte count len, one 6-byte entry (2-byte id, 4-byte value) per data element and three
 * trailing shorts, then whatever the subclass appends through outputData(). getInstance() parses a
 * stored table, reading exactly 19 values, and picks the subclass from the first value; input()
 * only delegates to inputData().
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public abstract class GelFrame
  extends Biff
{
  public static final int GRADIENT = 0;
  public static final int PATTERN = 1;

  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);

    writeShort(output, (short)483);
    writeShort(output, (short)-4085);
    writeInt(output, this.len);

    for (int i = 0; i < this.data.length; i++) {
      // Ids are 384+i, except entries 6, 7 and 23, which use 49536+i; e.g. i=2 gives 386 and i=7
      // gives 49543 before the short cast.
      if ((i == 6) || (i == 7) || (i == 23))
        writeShort(output, (short)(49536 + i));
      else {
        writeShort(output, (short)(384 + i));
      }
      writeInt(output, this.data[i]);
    }

    writeShort(output, (short)447);
    writeShort(output, (short)28);
    writeShort(output, (short)31);

    return this.length + outputData(output) + 4;
  }

  abstract int outputData(RandomAccessStream output)
    throws IOException;

  public void input(RandomAccessStream input)
    throws IOException
  {
    inputData(input);
  }

  abstract void inputData(RandomAccessStream input)
    throws IOException;

  public final int opcode()
  {
    return 4198;
  }

  public static GelFrame getInstance(RandomAccessStream input)
    throws IOException
  {
    input.skip(4);
    input.readByte();
    input.readByte();
    input.readByte();
    input.readByte();

    int[] gel = new int[19];
    for (int i = 0; i < gel.length; i++) {
      input.skip(2);
      // Assembles a little-endian int: bytes 01 02 00 00 give 1 + (2<<8) = 513.
      gel[i] = ((input.readByte() & 0xFF) + ((input.readByte() & 0xFF) << 8) + ((input.readByte() & 0xFF) << 16) + ((input.readByte() & 0xFF) << 24));
    }

    input.skip(6);

    GelFrame g = null;
    // A first value of 5, 6 or 7 selects PatternDescribe; every other value, including unlisted
    // ones, falls back to GradientDescribe.
    switch (gel[0]) {
    case 1:
      g = new GradientDescribe(gel);
      break;
    case 5:
    case 6:
    case 7:
      g = new PatternDescribe(gel);
      break;
    case 2:
    case 3:
    case 4:
    default:
      g = new GradientDescribe(gel);
    }

    return g;
  }

	int len;

	/**
	 * Holds 29 property values by default; subclass constructors replace the array.
	 */
	int[] data = new int[29];
}
