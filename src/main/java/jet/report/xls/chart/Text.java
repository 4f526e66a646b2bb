package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel Text record in the Excel file format.
 */
public class Text extends Biff
{
  // Static constants for justification
  public static final byte LEFT  = 0x01;
  /**
   * TOP and BOTTOM reuse the values of LEFT and RIGHT. They apply to verticalAlign, so the meaning
   * depends on which field is set.
   */
  public static final byte CENTER  = 0x02;
  public static final byte RIGHT  = 0x03;
  public static final byte JUSTIFY  = 0x04;
  public static final byte TOP  = 0x01;
  public static final byte BOTTOM  = 0x03;
  // Static constants for background mode
  public static final short TRANSPARENT  = 0x1;
  /**
   * These are bgMode values, not flag bits.
   */
  public static final short OPAQUE  = 0x2;
  // Static constants for text rotation
  public static final short HORIZONTAL  = 0;
  /**
   * These angles are not the values stored in flags. setRot expects the bit values NOROTATION
   * through ROT90CLOCK.
   */
  public static final short UP90  = 90;
  public static final short DOWN180  = 180;
  /**
   * DOWN has the same value as UP90, so the two cannot be told apart once set.
   */
  public static final short DOWN  = 90;
  // Static constants for flags, 16
  public static final short AUTOCOLOR  = 0x0001;
  /**
   * Each flag owns one bit. Bits 0x0100 to 0x0400 hold the rotation field, which setRot and getRot
   * handle.
   */
  public static final short SHOWKEY  = 0x0002;
  public static final short SHOWVALUE  = 0x0004;
  public static final short VERT  = 0x0008;
  public static final short AUTOTEXT  = 0x0010;
  public static final short GENERATED  = 0x0020;
  public static final short DELETED  = 0x0040;
  public static final short AUTOMODE  = 0x0080;
  /**
   * Every bit except the rotation mask: 0xf8ff equals ~0x0700 in 16 bits. The cast is needed
   * because 0xf8ff exceeds the short range, so the stored value is -1793.
   */
  public static final short DEFAULT  = (short)0xf8ff;
  /**
   * Rotation is a 3-bit field under mask 0x0700, stored as 0, 0x100, 0x200 or 0x300 rather than as
   * a single flag bit.
   */
  public static final short NOROTATION  = 0;
  public static final short UPRIGHT  = 0x100;
  public static final short ROT90COUNTERCLOCK  = 0x200;
  public static final short ROT90CLOCK  = 0x300;
  /**
   * SHLABPCT (0x0800) and SHOWPCT (0x1000) are separate bits, so setting one does not touch the
   * other.
   */
  public static final short SHLABPCT  = 0x0800;
  public static final short SHOWPCT  = 0x1000;
  public static final short SHOWBUBSIZE  = 0x2000;
  public static final short SHOWLABEL  = 0x4000;
  // Static constants for text placement
  public static final short OUTSIDE  = 0x0001;
  public static final short INSIDE  = 0x0002;
  /**
   * Placement codes are the values 1 to 10, not bits. CENTER1, LEFT1 and RIGHT1 carry a suffix
   * because CENTER, LEFT and RIGHT already name alignment constants.
   */
  public static final short CENTER1  = 0x0003;
  public static final short AXIS  = 0x0004;
  public static final short ABOVE  = 0x0005;
  public static final short BELOW  = 0x0006;
  public static final short LEFT1  = 0x0007;
  public static final short RIGHT1  = 0x0008;
  public static final short AUTO  = 0x0009;
  public static final short MOVED  = 0x000A;

  /** Creates a new Text record.*/
  public Text()
  {
    // 32 bytes are two 1-byte aligns, a 2-byte bgMode, five 4-byte ints and four 2-byte shorts:
    // 1+1+2+20+8. Output reports 36 with the header.
    length = 32;
  }

  /** Creates a new Text record.@param horizontalAlign HAType
   * @param verticalAlign VAType
   * @param bgMode BGMode
   * @param color Color
   * @param x X
   * @param y Y
   * @param dx dx
   * @param dy dy
   * @param flags flags
   * @param colorIndex colorIndex
   * @param dlp dlp
   * @param spare spare
   */
  public Text(byte horizontalAlign, byte verticalAlign, short bgMode, int color, int x, int y, int dx, int dy, short flags, short colorIndex, short dlp, short spare)
  {
    this.horizontalAlign = horizontalAlign;
    this.verticalAlign = verticalAlign;
    this.bgMode = bgMode;
    this.color = color;
    this.x = x;
    this.y = y;
    this.dx = dx;
    this.dy = dy;
    this.flags = flags;
    // colorIndex is taken as given and is not checked against color.
    this.colorIndex = colorIndex;
    this.dlp = dlp;
    this.spare = spare;
    length = 32;
  }

  /** This constructor should be used when only worksheet exists to determine the color index.@param horizontalAlign
   * @param verticalAlign
   * @param bgMode
   * @param color
   * @param x
   * @param y
   * @param dx
   * @param dy
   * @param flags
   * @param dlp
   * @param spare
   * @param ws, current worksheet which is used to determine the color index.
   */
  public Text(byte horizontalAlign, byte verticalAlign, short bgMode, int color, int x, int y, int dx, int dy, short flags, short dlp, short spare, GlobalWorksheet ws)
  {
    this.horizontalAlign = horizontalAlign;
    this.verticalAlign = verticalAlign;
    this.bgMode = bgMode;
    this.color = color;
    this.x = x;
    this.y = y;
    this.dx = dx;
    this.dy = dy;
    this.flags = flags;
    this.dlp = dlp;
    this.spare = spare;
    // ws must not be null. The index comes from the worksheet's lookup of color, and the cast
    // keeps only its low 16 bits.
    colorIndex = (short) ws.getColorIndex(color);
    length = 32;
  }

  /** This sets background mode, transparent or opaque.*/
  public void setBGMode(short bgMode)
  {
    this.bgMode = bgMode;
  }

  /** This method returns transparent or opaque mode.@return short transparent or opaque
   */
  public short getBGMode()
  {
    return bgMode;
  }

  /** This method returns if color is set by document automatically.@return true if color is set automatically
   */
  public boolean isAutoColor()
  {
    // True only when the bit is set. Other bits in flags do not affect the result.
    if ((flags & AUTOCOLOR) != AUTOCOLOR)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method returns automatic text mode.@return auto text mode
   */
  public boolean isAutoMode()
  {
    if ((flags & AUTOMODE) != AUTOMODE)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** Sets vertical align.@param vat value
   */
  public void setVAType(byte vat)
  {
    verticalAlign = vat;
  }

  /** This method returns vertical align.@return byte value
   */
  public byte getVAType()
  {
    return verticalAlign;
  }

  /** Sets width in vertical or horizontal mode.@param v true stands for vertical
   */
  public void setVert(boolean v)
  {
    // Cast back to short because the bit operators yield int. Only the VERT bit changes.
    flags = (short) (v ? flags | VERT : flags & ~VERT);
  }

  /** Returns true if the text is aligned in vertical mode.@return aligned
   */
  public boolean isVert()
  {
    if ((flags & VERT) != VERT)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** Set horizontal alignment for the text.@param ha horizontal align
   */
  public void setHAType(byte ha)
  {
    horizontalAlign = ha;
  }

  /** This method returns the horizontal alignment type.@return byte type
   */
  public byte getHAType()
  {
    return horizontalAlign;
  }

  /** This method should return auto text flag     */
  public boolean isAutoText()
  {
    if ((flags & AUTOTEXT) != AUTOTEXT)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method returns the short denomination for text rotation.@return short text rotation
   */
  public short getRot()
  {
    // Returns the masked bits, not an angle. For example, flags 0x0305 gives 0x0300, which is
    // ROT90CLOCK.
    return (short) (flags & 0x700);
  }

  /** This method should return show label flag     */
  public boolean isShowLabel()
  {
    if ((flags & SHOWLABEL) != SHOWLABEL)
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
    // The two alignments are single bytes, read straight from the stream rather than through
    // readShort.
    horizontalAlign = in.readByte();
    verticalAlign = in.readByte();
    bgMode = readShort(in);
    color = readInt(in);
    x = readInt(in);
    y = readInt(in);
    dx = readInt(in);
    dy = readInt(in);
    flags = readShort(in);
    colorIndex = readShort(in);
    dlp = readShort(in);
    spare = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    // Written as single bytes to keep the 32-byte layout that input reads.
    out.writeByte(horizontalAlign);
    out.writeByte(verticalAlign);
    writeShort( out, bgMode);
    writeInt( out, color);
    writeInt( out, x);
    writeInt( out, y);
    writeInt( out, dx);
    writeInt( out, dy);
    // flags is written as one 16-bit word, with the rotation field included.
    writeShort( out, flags);
    writeShort( out, colorIndex);
    writeShort( out, dlp);
    writeShort( out, spare);
    return length + 4;

  }

  /** Defines key on the chart.@param key true if legend key should be shown
   */
  public void setShowKey(boolean key)
  {
    flags = (short) (key ? flags | SHOWKEY : flags & ~SHOWKEY);
  }

  /** Defines if the value of data item should be shown.@param value on
   */
  public void setShowValue(boolean value)
  {
    flags = (short) (value ? flags | SHOWVALUE : flags & ~SHOWVALUE);
  }

  /** Sets text on automatic or custom mode.@param auto automatic text
   */
  public void setAutoText(boolean auto)
  {
    flags = (short) (auto ? flags | AUTOTEXT : flags & ~AUTOTEXT);
  }

  /** Sets percentage mode.@param pct true to set percentage on
   */
  public void setShLabPct(boolean pct)
  {
    flags = (short) (pct ? flags | SHLABPCT : flags & ~SHLABPCT);
  }

  /** This method returns if percentage mode is set.@return boolean percentage mode
   */
  public boolean isShowPct()
  {
    if ((flags & SHOWPCT) != SHOWPCT)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** Defines percentage mode.@param pct true to set percentage on
   */
  public void setShowPct(boolean pct)
  {
    flags = (short) (pct ? flags | SHOWPCT : flags & ~SHOWPCT);
  }

  /** This method should return generated flag     */
  public boolean isGenerated()
  {
    if ((flags & GENERATED) != GENERATED)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This method should return show key flag     */
  public boolean isShowKey()
  {
    if ((flags & SHOWKEY) != SHOWKEY)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This returns a DLP.@return short
   */
  public short getDlp()
  {
    // Returns dlp exactly as stored or read.
    return dlp;
  }

  /** This method should return deleted flag     */
  public boolean isDeleted()
  {
    if ((flags & DELETED) != DELETED)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** This returns whether a value should be shown when bubble charts.@return boolean bubblesize is shown
   */
  public boolean isShowBubSize()
  {
    if ((flags & SHOWBUBSIZE) != SHOWBUBSIZE)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** Sets the bubble size on so that it is displayed on bubble chart.@param bubbleSize on
   */
  public void setShowBubSize(boolean bubbleSize)
  {
    flags = (short) (bubbleSize ? flags | SHOWBUBSIZE : flags & ~SHOWBUBSIZE);
  }

  /** This method should return shows a percentage flag     */
  public boolean isShLabPct()
  {
    if ((flags & SHLABPCT) != SHLABPCT)
    {
      return false;
    } else
    {
      return true;
    }

  }

  /** Sets the visibility of labels on/off.*/
  public void setShowLabel(boolean label)
  {
    flags = (short) (label ? flags | SHOWLABEL : flags & ~SHOWLABEL);
  }

  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x1025;
  }

  /** This method sets rotation of text.@param rot rotation
   */
  public void setRot(short rot)
  {
    // The old rotation bits are cleared first. Without this, 0x100 followed by 0x200 would combine
    // to 0x300. The compound assignment casts back to short implicitly.
    flags &= ~0x700;
    // rot is ORed in unmasked, so it must be one of the rotation bit values. UP90 (90 = 0x5A)
    // would instead set SHOWKEY, VERT, AUTOTEXT and DELETED.
    flags |= rot;
  }

  /** This method sets the DLP.*/
  public void setDlp(short dlp)
  {
    // Stored as given, with no check against the placement codes.
    this.dlp = dlp;
  }

  /** This modifies the automatic color flag.@param auto true, with automatic color
   */
  public void setAutoColor(boolean auto)
  {
    flags = (short) (auto ? flags | AUTOCOLOR : flags & ~AUTOCOLOR);
  }

  /** This method is a setter for the auto mode flag     */
  public void setAutoMode(boolean auto)
  {
    flags = (short) (auto ? flags | AUTOMODE : flags & ~AUTOMODE);
  }

  /** This method should setter for the deleted flag     */
  public void setDeleted(boolean deleted)
  {
    flags = (short) (deleted ? flags | DELETED : flags & ~DELETED);
  }

  /** This method sets the generated flag     */
  public void setGenerated(boolean generated)
  {
    flags = (short) (generated ? flags | GENERATED : flags & ~GENERATED);
  }
  /** This is for internal use*/
  byte horizontalAlign;
  byte verticalAlign;
  int color;
  int x;
  int y;
  int dx;
  int dy;
  short bgMode;
  short flags;
  short colorIndex;
  short dlp;
  short spare;
}
