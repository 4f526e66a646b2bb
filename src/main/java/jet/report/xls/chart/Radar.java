package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel Radar record in the Excel file format.
 */
public class Radar extends Biff
{
  // Static constants for flags
  public static final short AXISLABEL  = 0x0001;
  /**
   * These bit values differ from Pie, where HASSHADOW is 0x0001, so constants from one record
   * class do not fit another.
   */
  public static final short HASSHADOW  = 0x0002;

  /** Creates a new Radar record.*/
  public Radar()
  {
  }

  /** Creates a new Radar record.@param flags flags
   */
  public Radar(short flags)
  {
    this.flags = flags;
    // The body is one 2-byte short, so output reports 6 bytes with the header.
    length = 2;
  }

  /** Sets axis label on or off.@param axis true to turn labels on
   */
  public void setAxisLabel(boolean axis)
  {
    // Cast back to short because the bit operators yield int. Only the AXISLABEL bit changes.
    flags = (short) (axis ? flags | AXISLABEL : flags & ~AXISLABEL);
  }

  /** Sets has shadow flag.@param drawShadows if shadows need to be drawn
   */
  public void setHasShadow(boolean drawShadows)
  {
    flags = (short) (drawShadows ? flags | HASSHADOW : flags & ~HASSHADOW);
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    // Replaces every bit, including ones this class has no constant for.
    flags = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeShort( out, flags);
    return length + 4;

  }

  /** This returns if axis labels should be painted.@return boolean paint axis labels
   */
  public boolean isAxisLabel()
  {
    // True only when the bit is set. Other bits do not affect the result.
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
    return 0x103e;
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
  /** This is for internal use*/
  short flags;
}
