/*
 * Encodes a 20-byte marker-format record: foreground and background colors as ints, then type,
 * flags, foreground index and background index as shorts, and finally the size as an int, in the
 * same order in output() and input(). One constructor takes both color indexes directly; the other
 * resolves each color through the workbook. Flags carry three bits, 0x1 auto color, 0x10 no
 * background and 0x20 no foreground, each set or cleared without touching the others.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class MarkerFormat
  extends Biff
{
  public static final short NONE = 0;
  public static final short SQUARE = 1;
  public static final short DIAMOND = 2;
  public static final short TRIANGLE = 3;
  public static final short X = 4;
  public static final short STAR = 5;
  public static final short DOWJONES = 6;
  public static final short DEVIATION = 7;
  public static final short CIRCLE = 8;
  public static final short PLUSSIGN = 9;
  public static final short AUTOCOLOR = 1;
  public static final short NOBACK = 16;
  public static final short NOFORE = 32;

  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);

    writeInt(output, this.foregroundColor);
    writeInt(output, this.backgroundColor);
    writeShort(output, this.type);
    writeShort(output, this.flags);
    writeShort(output, this.foregroundIndex);
    writeShort(output, this.backgroundIndex);
    writeInt(output, this.size);
    return this.length + 4;
  }

  public MarkerFormat() {
  }

  public MarkerFormat(int foregroundColor, int backgroundColor, short type, short flags, short foregroundIndex, short backgroundIndex, int size)
  {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.type = type;
    this.flags = flags;
    this.foregroundIndex = foregroundIndex;
    this.backgroundIndex = backgroundIndex;
    this.size = size;
    // Two ints, four shorts and one int give 8 + 8 + 4 = 20 bytes.
    this.length = 20;
  }

  public MarkerFormat(int foregroundColor,int backgroundColor,short type,short flags,int size,GlobalWorksheet workbook){
	  this.foregroundColor = foregroundColor;
	  this.backgroundColor = backgroundColor;
	  this.type = type;
	  this.flags = flags;
	  // Each color is looked up separately and cast to short; a null workbook throws
	  // NullPointerException.
	  this.foregroundIndex = (short)workbook.getColorIndex(foregroundColor);
	  this.backgroundIndex = (short)workbook.getColorIndex(backgroundColor);
	  this.size = size;
	  this.length = 20;
  }

  public boolean isAutoColor()
  {
    if ((this.flags & 0x1) != 1) {
      return false;
    }
    return true;
  }

  public void setNofore(boolean nofore) {
	  // Example: flags 0x0031 with false gives 0x0011, clearing only 0x20.
	  this.flags = ((short)(nofore ? this.flags | 0x20 : this.flags & 0xFFFFFFDF)); 	  
  }

public boolean isNofore(){
    if ((this.flags & 0x20) != 32) {
        return false;
      }
      return true;
  }

public void input(RandomAccessStream input)
    throws IOException
  {
    this.foregroundColor = readInt(input);
    this.backgroundColor = readInt(input);

	this.type = readShort(input);
    this.flags = readShort(input);

    this.foregroundIndex = readShort(input);
    this.backgroundIndex = readShort(input);

    this.size = readInt(input);
  }

  public final int opcode()
  {
    return 4105;
  }

  /**
   * Takes a byte although the field is a short; the value widens with sign extension.
   */
  public void setType(byte type) {
	this.type = type;
  }

  public short getType() {
	    return this.type;
  }

  public void setNoback(boolean noback) {
	  this.flags = ((short)(noback ? this.flags | 0x10 : this.flags & 0xFFFFFFEF)); 	
  }

  public boolean isNoback() {
	    if ((this.flags & 0x10) != 16) {
	        return false;
	      }
	      return true;
  }

  public void setAutoColor(boolean autoColor) {
	    // Example: flags 0x0030 with true gives 0x0031.
	    this.flags = ((short)(autoColor ? this.flags | 0x1 : this.flags & 0xFFFFFFFE));  }

  int foregroundColor;

  int backgroundColor;

  int size;

  short type;

  short flags;

  short foregroundIndex;

  short backgroundIndex;
}
