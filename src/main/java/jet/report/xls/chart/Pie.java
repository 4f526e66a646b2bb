package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel Pie record in the Excel file format.
 */
public class Pie extends Biff
{
  // Static constants for flags
  public static final short HASSHADOW  = 0x0001;
  /**
   * Flag bits share the single flags word and do not overlap, so each setter changes one bit and
   * keeps the rest.
   */
  public static final short SHOWLDRLINES  = 0x0002;

  /** Creates a new Pie record.*/
  public Pie()
  {
  }

  /** Creates a new Pie record.@param angle angle
   * @param donutPct donutPct
   * @param flags flags
   */
  public Pie(short angle, short donutPct, short flags)
  {
    this.angle = angle;
    this.donutPct = donutPct;
    this.flags = flags;
    // Body size only: three 2-byte shorts make 6. Output returns 6 + 4 = 10 to include the record
    // header.
    length = 6;
  }

  /** Sets has shadow flag.@param drawShadows if shadows need to be drawn
   */
  public void setHasShadow(boolean drawShadows)
  {
    // The bit operators yield int, so the result is cast back to short. Bits other than HASSHADOW
    // keep their value.
    flags = (short) (drawShadows ? flags | HASSHADOW : flags & ~HASSHADOW);
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    angle = readShort(in);
    donutPct = readShort(in);
    flags = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    // The header goes first, then the fields in the same order input reads them.
    super.output(out);
    writeShort( out, angle);
    writeShort( out, donutPct);
    writeShort( out, flags);
    return length + 4;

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

  /** This method returns ldr lines visibility.@return true if lines are visible
   */
  public boolean isShowLdrLines()
  {
    if ((flags & SHOWLDRLINES) != SHOWLDRLINES)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method sets display of leader lines of this chart object.@param ldrLines true to show
   */
  public void setShowLdrLines(boolean ldrLines)
  {
    flags = (short) (ldrLines ? flags | SHOWLDRLINES : flags & ~SHOWLDRLINES);
  }
  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x1019;
  }
  /** This is for internal use*/
  short angle;
  short donutPct;
  short flags;
}
