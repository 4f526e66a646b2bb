package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel RadarArea record in the Excel file format.
 */
public class RadarArea extends Biff
{
  // Static constants for flags
  public static final short AXISLABEL  = 0x0001;

  /** Creates a new RadarArea record.*/
  public RadarArea()
  {
  }

  /** Creates a new RadarArea record.@param flags flags
   */
  public RadarArea(short flags)
  {
    this.flags = flags;
    // The body is one 2-byte short, so output reports 6 bytes with the header.
    length = 2;
  }

  /** Sets axis label on or off.@param axis true to set labels to be visible
   */
  public void setAxisLabel(boolean axis)
  {
    // Only the AXISLABEL bit changes. Other bits read from a file are kept as they were.
    flags = (short) (axis ? flags | AXISLABEL : flags & ~AXISLABEL);
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    // Overwrites the whole flags word, including bits with no constant here.
    flags = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeShort( out, flags);
    return length + 4;

  }

  /** This returns if axis labels should be drawn.@return boolean to draw labels
   */
  public boolean isAxisLabel()
  {
    if ((flags & AXISLABEL) != AXISLABEL)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x1040;
  }
  /** This is for internal use*/
  short flags;
}
