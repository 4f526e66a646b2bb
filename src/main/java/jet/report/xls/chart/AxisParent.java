package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * <p> AxisParent specifies the position and size of the plot area for an axis group of a chart.</p><p>
The AxisParent record and the Pos record in the ChartFrtInfo record are used to store the
location and size of the plot area.
- This record MUST be used only in conjunction with an Axcext record with the same
lcbAxis value, which appears immediately before this record.</p>
 */

public class AxisParent extends Biff {

  public AxisParent(){}

  /**
   * The body is one short plus four ints: 2 + 16 = 18 bytes.
   */
  public AxisParent(short axis,int plotLeft,int plotTop,int plotWidth,int plotHeight){
    this.axis=axis;
    this.x=plotLeft;
    this.y=plotTop;
    this.dx=plotWidth;
    this.dy=plotHeight;
    length=18;
  }
  short axis;
  int x;
  int y;
  int dx;
  int dy;

  public int output(RandomAccessStream out) throws IOException {


    super.output(out);
    // The write order must match input: axis, x, y, dx, dy.
    writeShort(out,axis);
    writeInt(out,x);
    writeInt(out,y);
    writeInt(out,dx);
    writeInt(out,dy);
    return length+4;
  }

  /**
   * This record must come immediately after an Axcext record with the same lcbAxis value.
   */
  public final int opcode() { return 0x1041; }

  public void input( RandomAccessStream in ) throws IOException {

    axis   = readShort( in );
    x           = readInt( in );
    y           = readInt( in );
    dx       = readInt( in );
    dy       = readInt( in );
  }

  } // the end of AxisParent
