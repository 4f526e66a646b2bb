package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel Pos record in the Excel file format.
 */
public class Pos extends Biff
{
  /** Creates a new Pos record.*/
  public Pos()
  {
    // 0x14 = 20 bytes: two 2-byte modes plus four 4-byte ints. Setting it here too means a record
    // filled by input still reports 24 from output.
    length = 0x0014;
  }

  /** Creates a new Pos record.@param topLeftMode Mode
   * @param bottomRightMode Mode
   * @param x X position
   * @param y Y position
   * @param width Width
   * @param height Height
   */
  public Pos(short topLeftMode, short bottomRightMode, int x, int y, int width, int height)
  {
    this.topLeftMode = topLeftMode;
    this.bottomRightMode = bottomRightMode;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    length = 0x0014;
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    // The read order must stay identical to the write order in output.
    topLeftMode = readShort(in);
    bottomRightMode = readShort(in);
    x = readInt(in);
    y = readInt(in);
    width = readInt(in);
    height = readInt(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeShort( out, topLeftMode);
    writeShort( out, bottomRightMode);
    writeInt( out, x);
    writeInt( out, y);
    writeInt( out, width);
    writeInt( out, height);
    return length + 4;

  }
  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x104f;
  }
  /** This is for internal use*/
  short topLeftMode;
  short bottomRightMode;
  int x;
  int y;
  int width;
  int height;
}
