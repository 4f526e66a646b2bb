/*
 * Pattern fill description that appends data after the property table written by GelFrame.
 * outputData() writes two fixed ints, a 17-byte id, the 12 shared default ints, 8 color ints and
 * the name as two bytes per char plus a zero pair, and returns that byte count. inputData() reads
 * the same layout back.
 */
package jet.report.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

public class PatternDescribe
  extends GelFrame
{
  static int[] defaults = { 40, 8, 8, 65537, 0, 32, 2953, 2953, 2, 2, 
										16777215, 0};

  byte[] id = new byte[17];

	int[] colors = new int[8];

	char[] name;

  int outputData(RandomAccessStream output)
    throws IOException
  {
    writeInt(output, -266372480);
    writeInt(output, 97);

    output.writeByteArray(this.id);

    for (int i = 0; i < defaults.length; i++) {
      writeInt(output, defaults[i]);
    }

    for (int i = 0; i < this.colors.length; i++) {
      writeInt(output, this.colors[i]);
    }

    // Two bytes per char, plus two bytes left at zero as a terminator; a name of "ab" takes 6
    // bytes.
    byte[] b = new byte[2 * this.name.length + 2];

    int p = 0;
    for (int i = 0; i < this.name.length; i++) {
      b[(p++)] = (byte)this.name[i];
      // Low byte first, then the high byte obtained by shifting right by 8.
      b[(p++)] = (byte)(this.name[i] >> '\b');
    }

    output.writeByteArray(b);

    // For a 3-char name: 8 + 17 + 80 + 8 = 113.
    return 8 + this.id.length + (defaults.length + this.colors.length) * 4 + b.length;
  }

  public PatternDescribe(int[] data)
  {
    this.data = data;
  }

  public PatternDescribe(int[] data, byte[] id, int[] colors, String name) {
    this.data = data;
    this.id = id;
    this.colors = colors;

    this.name = new char[name.length()];
    name.getChars(0, this.name.length, this.name, 0);

    // Adds the 6-byte table entries and 6 trailing bytes to the appended data; 19 values with a
    // 3-char name give 120 + 8 + 17 + 80 + 8 = 233.
    this.len = (6 * data.length + 6 + 8 + id.length + (defaults.length + colors.length) * 4 + 2 * (this.name.length + 1));

    this.length = (this.len + 8);
  }

  void inputData(RandomAccessStream input)
    throws IOException
  {
    readInt(input);
    readInt(input);

    input.readByteArray(17);

    int i = 0;
    do readInt(input); while (++i < 12);
    i = 0;
    do this.colors[i] = readInt(input); while (++i < 8);
    byte[] b = input.readByteArray(this.len - 287);
    this.name = new char[(this.len - 287) / 2];

    int p = 0;
    for (i = 0; i < (this.len - 287) / 2; i++) {
      // Each char is rebuilt from a pair: the low byte, then the next byte shifted left by 8 and
      // added.
      this.name[p] = (char)(b[(i * 2)] & 0xFF);
      this.name[(p++)] += ((char)b[(i * 2 + 1)] & 0xFF) << 8;
    }
  }
}
