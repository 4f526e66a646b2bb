package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel Surface record in the Excel file format.
 */
public class Surface extends Biff
{
  // Static constants for flags
  public static final short FILLSURFACE  = 0x0001;
  /**
   * HASSHADOW is 0x0002 here but 0x0001 in Pie, because the constants belong to each record.
   */
  public static final short HASSHADOW  = 0x0002;

  /** Creates a new Surface record.*/
  public Surface()
  {
  }

  /** Creates a new Surface record.@param flags flags
   */
  public Surface(short flags)
  {
    this.flags = flags;
    // The body is one 2-byte short, so output reports 6 bytes with the header.
    length = 2;
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    flags = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeShort( out, flags);
    return length + 4;

  }
  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x103f;
  }

  /** This method returns if should draw shadow.@return boolean if should paint the shadow
   */
  public boolean isHasShadow()
  {
    if ((flags & HASSHADOW) != HASSHADOW)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** Sets has shadow flag.@param drawShadows if shadows need to be drawn
   */
  public void setHasShadow(boolean drawShadows)
  {
    // Cast back to short because the bit operators yield int. Only HASSHADOW changes.
    flags = (short) (drawShadows ? flags | HASSHADOW : flags & ~HASSHADOW);
  }
  /** This is for internal use*/
  short flags;
}
