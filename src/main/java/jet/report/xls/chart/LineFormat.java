/*
 * Encodes a 12-byte line-format record: a 32-bit color, then pattern, weight, flags and color
 * index as shorts, written and read in that order whatever the field declaration order. The
 * workbook constructor derives the color index from the color, while the other constructor takes
 * it as given. Flags bits 0x1 and 0x4 are only read here; pattern and weight have plain accessors.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class LineFormat
  extends Biff
{
  public static final short AUTOFORMAT = 1;
  public static final short DRAWTICK = 4;
  public static final short PATTERN_SOLID = 0;
  public static final short PATTERN_DASH = 1;
  public static final short PATTERN_DOT = 2;
  public static final short PATTERN_DASH_DOT = 3;
  public static final short PATTERN_DASHDOT_DOT = 4;
  public static final short PATTERN_NONE = 5;
  public static final short PATTERN_DARKGRAYPATTERN= 6;
  public static final short PATTERN_MEDIUMGRAYPATTERN=7;
  public static final short PATTERN_LIGHTGRAYPATTERN=8;
  /**
   * A weight of -1 is written as the short bit pattern 0xFFFF.
   */
  public static final short WEIGHT_HAIRLINE = -1;
  public static final short WEIGHT_NARROW = 0;
  public static final short WEIGHT_MEDIUM = 1;
  public static final short WEIGHT_WIDE = 2;

  public boolean isDrawTick()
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

    // The color goes first as a full int, and input() reads it first as well.
    writeInt(output, this.color);

    writeShort(output, this.pattern);
    writeShort(output, this.weight);
    writeShort(output, this.flags);
    writeShort(output, this.colorIndex);
    return this.length + 4;
  }

  public LineFormat() {
  }

  public LineFormat(int color, short pattern, short weight, short flags, short colorIndex) {
    this.color = color;
    this.pattern = pattern;
    this.weight = weight;
    this.flags = flags;
    this.colorIndex = colorIndex;
    this.length = 12;
  }

  public LineFormat(int color, short pattern, short weight, short flags, GlobalWorksheet workbook){
	 this.color = color;
	 this.pattern = pattern;
	 this.weight = weight;
	 this.flags = flags;
	 // The index is cast to short, keeping its low 16 bits; a null workbook throws
	 // NullPointerException here.
	 this.colorIndex = (short)workbook.getColorIndex(color);
	 this.length = 12;
  }

  public boolean isAutoFormat()
  {
    if ((this.flags & 0x1) != 1) {
      return false;
    }
    return true;
  }

  public void input(RandomAccessStream input)
    throws IOException
  {
    this.color = readInt(input);
    this.pattern = readShort(input);
    this.weight = readShort(input);
    this.flags = readShort(input);
    this.colorIndex = readShort(input);
  }

  public final int opcode() {
    return 4103;
  }

  public void setPattern(short pattern) {
    this.pattern = pattern;
  }

  public short getPattern() {
    return this.pattern;
  }

  public void setWeight(short weight) {
    this.weight = weight;
  }

  public short getWeight() {
    return this.weight;
  }

  short pattern;

  short weight;

  short flags;

  short colorIndex;

  int color;
}
