package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel SertoCrt record in the Excel file format.
 */
public class SertoCrt extends Biff
{
  /** Creates a new SertoCrt record.*/
  public SertoCrt()
  {
  }

  /** Creates a new SertoCrt record.@param index index
   */
  public SertoCrt(short index)
  {
    this.index = index;
    // The body is one 2-byte short, so output reports 6 bytes with the header.
    length = 2;
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    // Reads only the index and leaves length unchanged.
    index = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeShort( out, index);
    return length + 4;

  }
  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x1045;
  }
  /** This sets the index to series.@param i index of series
   */
  void setIndex(short i)
  {
    // Stored as given, with no range check.
    index = i;
  }
  /** This method returns the index.@return short index
   */
  short getIndex()
  {
    return index;
  }
  /** This is for internal use*/
  short index;
}
