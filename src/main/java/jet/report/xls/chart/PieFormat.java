package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel PieFormat record in the Excel file format.
 */
public class PieFormat extends Biff
{
  /** Creates a new PieFormat record.*/
  public PieFormat()
  {
  }

  /** Creates a new PieFormat record.@param percent percent
   */
  public PieFormat(short percent)
  {
    this.percent = percent;
    // The body is one 2-byte short, so output reports 2 + 4 = 6 bytes with the header.
    length = 2;
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    // Input sets only percent and leaves length as it was before the call.
    percent = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeShort( out, percent);
    return length + 4;

  }

  /** Sets percent.@param percent percentage
   */
  void setPercent(short percent)
  {
    // Stored as given, with no range check.
    this.percent = percent;
  }

  /** This method returns percent.@return short percent
   */
  short getPercent()
  {
    return percent;
  }
  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x100b;
  }
  /** This is for internal use*/
  short percent;
}
