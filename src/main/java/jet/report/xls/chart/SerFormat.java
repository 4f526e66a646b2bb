package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel SerFormat record in the Excel file format.
 */
public class SerFormat extends Biff
{
  // Static constants for flags
  public static final short SMOOTHEDLINE  = 0x0001;
  /**
   * Each flag is a separate bit. Here the shadow bit is 0x0004 and is named SHADOW, not HASSHADOW
   * as in the other records.
   */
  public static final short BUBBLES3D  = 0x0002;
  public static final short SHADOW  = 0x0004;

  /** Creates a new SerFormat record.*/
  public SerFormat()
  {
    // Unlike most records here, the no-argument constructor sets length. A default instance
    // therefore writes a 6-byte record with all flags clear.
    length = 2;
  }

  /** Creates a new SerFormat record.@param flags flags
   */
  public SerFormat(short flags)
  {
    this.flags = flags;
    length = 2;
  }

  /** Sets the smoothed line on or off.@param line true to set line on
   */
  public void setSmoothedLine(boolean line)
  {
    // Cast back to short because the bit operators yield int. Only SMOOTHEDLINE changes.
    flags = (short) (line ? flags | SMOOTHEDLINE : flags & ~SMOOTHEDLINE);
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    // Replaces all flag bits, including any with no constant in this class.
    flags = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeShort( out, flags);
    return length + 4;

  }

  /** Sets 3d bubbles on or off.@param bubble3D true to set bubbles 3d
   */
  public void setBubble3D(boolean bubble3D)
  {
    flags = (short) (bubble3D ? flags | BUBBLES3D : flags & ~BUBBLES3D);
  }

  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x105d;
  }

  /** Sets has shadow flag.@param shadow if shadows need to be drawn
   */
  public void setShadow(boolean shadow)
  {
    flags = (short) (shadow ? flags | SHADOW : flags & ~SHADOW);
  }

  /** This method returns if the lines should be painted in smoothly.@return boolean if should paint lines smoothly
   */
  public boolean isSmoothedLine()
  {
    if ((flags & SMOOTHEDLINE) != SMOOTHEDLINE)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method returns if bubbles should be painted as 3d.@return true is bubbles are 3d
   */
  public boolean isBubble3D()
  {
    if ((flags & BUBBLES3D) != BUBBLES3D)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method returns if should draw shadow.@return boolean if should paint the shadow
   */
  public boolean isShadow()
  {
    if ((flags & SHADOW) != SHADOW)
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
