/*
 * Encodes a 6-byte link record of three shorts: the linked object kind, a link index and a
 * reference, read and written in that order. Both constructors set the 6-byte length, so an empty
 * record filled by input() reports its size from output().
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * 图表连接的对象
 */
public class ObjectLink
  extends Biff
{
  /**
   * Values jump from 4 to 7; 5 and 6 have no constant here.
   */
  public static final short ENTIRECHART = 1;
  public static final short YAXIS = 2;
  public static final short XAXIS = 3;
  public static final short DATA = 4;
  public static final short ZAXIS = 7;

  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);
    writeShort(output, this.linkObj);
    writeShort(output, this.linkIndex);
    writeShort(output, this.linkRef);
    return this.length + 4;
  }

  public ObjectLink() {
    this.length = 6;
  }

  public ObjectLink(short linkObj, short linkIndex, short linkRef) {
    this.linkObj = linkObj;
    this.linkIndex = linkIndex;
    this.linkRef = linkRef;

    this.length = 6;
  }

  public void setLinkObj(short linkObj) {
    this.linkObj = linkObj;
  }

  public short getLinkObj() {
    return this.linkObj;
  }

  public void input(RandomAccessStream input)
    throws IOException
  {
    this.linkObj = readShort(input);
    this.linkIndex = readShort(input);
    this.linkRef = readShort(input);
  }

  public final int opcode()
  {
    return 4135;
  }

	short linkObj;

	short linkIndex;

	short linkRef;
}
