package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel PlotGrowth record in the Excel file format.
 */
public class PlotGrowth extends Biff
{
  /** Creates a new PlotGrowth record.*/
  public PlotGrowth()
  {
  }

  /** Creates a new PlotGrowth record.@param growthX growthX
   * @param growthY growthY
   */
  public PlotGrowth(int growthX, int growthY)
  {
    this.growthX = growthX;
    this.growthY = growthY;
    // Two 4-byte ints make 8, so output reports 12 with the header.
    length = 8;
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    // growthX is read before growthY, matching the write order in output.
    growthX = readInt(in);
    growthY = readInt(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeInt( out, growthX);
    writeInt( out, growthY);
    return length + 4;

  }
  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x1064;
  }
  /** This is for internal use*/
  int growthX;
  int growthY;
}
