package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel Scatter record in the Excel file format.
 */
public class Scatter extends Biff
{
  // Static constants for bubble size and flags
  public static final short AREA  = 0x0001;
  /**
   * AREA and WIDTH are plain values, not flag bits. They equal BUBBLES and SHOWNEGBUBBLE, so they
   * must never be ORed into flags.
   */
  public static final short WIDTH  = 0x0002;
  /**
   * The flag bits for the flags word start here.
   */
  public static final short BUBBLES  = 0x0001;
  public static final short SHOWNEGBUBBLE  = 0x0002;
  public static final short HASSHADOW  = 0x0004;

  /** Creates a new Scatter record.*/
  public Scatter()
  {
  }

  /** Creates a new Scatter record.@param bubbleScale bubbleScale
   * @param bubbleSize bubbleSize
   * @param flags flags
   */
  public Scatter(short bubbleScale, short bubbleSize, short flags)
  {
    this.bubbleScale = bubbleScale;
    this.bubbleSize = bubbleSize;
    this.flags = flags;
    // Three 2-byte shorts make 6, so output reports 10 with the header.
    length = 6;
  }

  /** Sets type of bubble to show.@param on on = true, off = false
   */
  public void setBubbles(boolean on)
  {
    // Cast back to short because the bit operators yield int. Bits other than BUBBLES keep their
    // value.
    flags = (short) (on ? flags | BUBBLES : flags & ~BUBBLES);
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    bubbleScale = readShort(in);
    bubbleSize = readShort(in);
    flags = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    // The field order bubbleScale, bubbleSize, flags must match input.
    writeShort( out, bubbleScale);
    writeShort( out, bubbleSize);
    writeShort( out, flags);
    return length + 4;

  }

  /** Sets has shadow flag.@param drawShadows if shadows need to be drawn
   */
  public void setHasShadow(boolean drawShadows)
  {
    flags = (short) (drawShadows ? flags | HASSHADOW : flags & ~HASSHADOW);
  }

  /** This method returns if bubbles are shown.@return true bubbles are shown
   */
  public boolean isBubbles()
  {
    if ((flags & BUBBLES) != BUBBLES)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method sets the bubble size to value.@param bubbleSize percent bubble size
   */
  public void setBubbleSize(short bubbleSize)
  {
    // Stored as given, with no range check on the percentage.
    this.bubbleSize = bubbleSize;
  }

  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x101b;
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

  /** Sets if negative bubbles should be drawn.@param on true to show
   */
  public void setShowNegBubble(boolean on)
  {
    flags = (short) (on ? flags | SHOWNEGBUBBLE : flags & ~SHOWNEGBUBBLE);
  }

  /** This method returns if negative bubbles should be drawn.@return true if shown
   */
  public boolean isShowNegBubble()
  {
    if ((flags & SHOWNEGBUBBLE) != SHOWNEGBUBBLE)
    {
      return false;
    } else
    {
      return true;
    }

  }
  /** This is for internal use*/
  short bubbleScale;
  short bubbleSize;
  short flags;
}
