package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel SheetProps record in the Excel file format.
 */
public class ShtProps extends Biff
{
  // Static constants for empty cell plotting and flags
  public static final short NOTPLOTTED  = 0x0000;
  /**
   * NOTPLOTTED, ZERO and INERPOLATED are plain values, not bits. ZERO and INERPOLATED equal
   * MANSERALLOC and PLOTVISONLY, so they must not be ORed into flags.
   */
  public static final short ZERO  = 0x0001;
  public static final short INERPOLATED  = 0x0002;
  /**
   * The flag bits for the flags word start here.
   */
  public static final short MANSERALLOC  = 0x0001;
  public static final short PLOTVISONLY  = 0x0002;
  public static final short NOTSIZEWITH  = 0x0004;
  public static final short MANPLOTAREA  = 0x0008;
  public static final short ALWAYSAUTOPLOTAREA  = 0x0010;

  /** Creates a new SheetProps record.*/
  public ShtProps()
  {
  }

  /** Creates a new SheetProps record.@param flags flags
   * @param border border
   */
  public ShtProps(short flags, short border)
  {
    this.flags = flags;
    this.border = border;
    // Two 2-byte shorts make 4, so output reports 8 with the header.
    length = 4;
  }

  /** This modifies border of chart.@param border in points
   */
  void setBorder(short border)
  {
    // Stored as given, with no range check.
    this.border = border;
  }

  /** This method returns manual series allocation.@return true if manual
   */
  public boolean isManSerAlloc()
  {
    if ((flags & MANSERALLOC) != MANSERALLOC)
    {
      return false;
    } else
    {
      return true;
    }
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    // flags is read before border, matching the order in output.
    flags = readShort(in);
    border = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeShort( out, flags);
    writeShort( out, border);
    return length + 4;

  }

  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x1044;
  }

  /** This method returns if the chart will be scaled if parent control is scaled.@return true if chart will be scaled
   */
  public boolean isNotSizeWith()
  {
    // True exactly when the NOTSIZEWITH bit is set.
    if ((flags & NOTSIZEWITH) != NOTSIZEWITH)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method returns plot visible only.@return true if plot is visible only
   */
  public boolean isPlotVisOnly()
  {
    if ((flags & PLOTVISONLY) != PLOTVISONLY)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method should return always auto plot area flag.@return true if always auto plot area checked
   */
  public boolean isAlwaysAuto()
  {
    if ((flags & ALWAYSAUTOPLOTAREA) != ALWAYSAUTOPLOTAREA)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method returns manual plot area or not.@return true if manual plot aread
   */
  public boolean isManPlotArea()
  {
    if ((flags & MANPLOTAREA) != MANPLOTAREA)
    {
      return false;
    } else
    {
      return true;
    }

  }
  /** This is for internal use*/
  short flags;
  short border;
}
