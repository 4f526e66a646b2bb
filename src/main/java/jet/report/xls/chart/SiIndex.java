package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel SiIndex record in the Excel file format.
 */
public class SiIndex extends Biff
{
  /** Creates a new SiIndex record.*/
  public SiIndex()
  {
  }

  /** Creates a new SiIndex record.@param index index
   */
  public SiIndex(short index)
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
    return 0x1065;
  }

  /** This sets the index of the iref object pointing to a surface object.@param i 1 based index to iref object id of surface
   */
  void setIndex(short i)
  {
    // Stored as given. No conversion from a 0-based index is made here.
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
