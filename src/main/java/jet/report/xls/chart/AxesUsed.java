package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * <p> The AxesUsed record specifies the axes used by the corresponding chart.</p>
 *<code> 0x1046
 *<var> axesUsed  (16-bit)
 */

public class AxesUsed extends Biff {

   /**
   * Specifies the primary axes for the chart.
   */
  public static final short PRIMARY=0x01;

  /**
  * Specifies both primary and secondary axes for the chart.
  */
 public static final short PRIANDSECOND=0x02;

  /**
   * Axes stays 0 until input reads it.
   */
  public AxesUsed(){}

  /**
   * The body is one short, so length is 2.
   */
  public AxesUsed(short axes){
    this.axes=axes;
    length=2;
  }

  short axes;

    /**
  * Returns axes option
  */
  short  getAxes(){
    return axes;
  }

  /**
   * @param out stream
   * @return new offset
   * @throws IOException write failed
   */
  public int output(RandomAccessStream out) throws IOException {

    super.output(out);
    // Only the axes short is written; values other than PRIMARY or PRIANDSECOND pass through
    // unchecked.
    writeShort(out,axes);

    return length+4;
  }

  public final int opcode() { return 0x1046; }

  public void input( RandomAccessStream in ) throws IOException {

    axes   = readShort( in );

  }


  } // the end of AxesUsed
