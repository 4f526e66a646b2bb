/*
 * Holds the page setup values for one sheet and writes them as a 34-byte record body, or reads
 * them back in the same field order. Print flags are packed into the options short: each set
 * method ORs in or masks out one bit and leaves the others alone, and the get methods test a bit.
 * The two margins travel as the raw 64-bit pattern of each double.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This <code>Setup</code> class represents the <code>SETUP</code> record in the final Excel file.
 */

public class Setup extends Biff
{
  /**
   * Each flag is a distinct single bit in the low byte, so any mix ORs into options without
   * overlap and fits in a short; for example LANDSCAPE | DRAFT is 18.
   */
  public static final int LEFTTORIGHT = 1, LANDSCAPE = 2, NOPLS = 4, NOCOLOR = 8,
  	DRAFT = 16, NOTES = 32, NOORIENT = 64, USEPAGE = 128;

  /**
   * The order of these fields mirrors the order in which output writes them and input reads them.
   */
  short paperSize, iScale, pageStart, fitWidth, fitHeight, options, res, vres, copies;
  double headerMargin, footerMargin;

public int output(RandomAccessStream out) throws IOException
  {
  	super.output(out);
  	writeShort(out, paperSize);
  	writeShort(out, iScale);
  	writeShort(out, pageStart);
  	writeShort(out, fitWidth);
  	writeShort(out, fitHeight);
  	writeShort(out, options);
  	writeShort(out, res);
  	writeShort(out, vres);
  	// The margin is written as its IEEE 754 bit pattern, so input can rebuild the exact double
  	// with Double.longBitsToDouble.
  	writeLong(out, Double.doubleToLongBits(headerMargin));
  	writeLong(out, Double.doubleToLongBits(footerMargin));
  	writeShort(out, copies);
  	// Returns the body length plus four, matching the BIFF record header of opcode and length;
  	// that is 38 for the 34-byte body set by the full constructor.
  	return length + 4;
  }
public Setup()
  {
  }
public Setup(short paperSize, short iScale, short pageStart, short fitWidth,
			short fitHeight, short options, short res, short vres,
			double headerMargin, double footerMargin, short copies)
  {
  	// 34 bytes is eight shorts (16), two doubles (16) and the copies short (2), matching what
  	// output writes.
  	length = 34;
  	this.paperSize = paperSize;
  	this.iScale = iScale;
  	this.pageStart = pageStart;
  	this.fitWidth = fitWidth;
  	this.fitHeight = fitHeight;
  	this.options = options;
  	this.res = res;
  	this.vres = vres;
  	this.headerMargin = headerMargin;
  	this.footerMargin = footerMargin;
  	this.copies = copies;
  }
public boolean getDraft()
  {
  	if ((options & DRAFT) != DRAFT)
  		return false;
  	return true;
  }
public void setDraft(boolean value)
  {
  	// The cast back to short is needed because the bit operations promote options to int; for
  	// example options 0x30 with value false becomes 0x20, keeping NOTES.
  	options = (short)(value ? (options | DRAFT)
  						: (options & ~DRAFT));
  }
public void setNotes(boolean value)
  {
  	options = (short)(value ? (options | NOTES)
  						: (options & ~NOTES));
  }
public void setLeftToRight(boolean value)
  {
  	options = (short)(value ? (options | LEFTTORIGHT)
  						: (options & ~LEFTTORIGHT));
  }
public boolean getLeftToRight()
  {
  	if ((options & LEFTTORIGHT) != LEFTTORIGHT)
  		return false;
  	return true;
  }
public boolean getNotes()
  {
  	if ((options & NOTES) != NOTES)
  		return false;
  	return true;
  }
public void setUsePage(boolean value)
  {
  	options = (short)(value ? (options | USEPAGE)
  						: (options & ~USEPAGE));
  }
/**
 * Reads the fields in exactly the order output writes them, so the two methods must change
 * together.
 */
public void input(RandomAccessStream in) throws IOException
  {
  	paperSize = readShort(in);
  	iScale = readShort(in);
  	pageStart = readShort(in);
  	fitWidth = readShort(in);
  	fitHeight = readShort(in);
  	options = readShort(in);
  	res = readShort(in);
  	vres = readShort(in);
  	headerMargin = Double.longBitsToDouble(readLong(in));
  	footerMargin = Double.longBitsToDouble(readLong(in));
  	copies = readShort(in);
  }
public boolean getUsePage()
  {
  	if ((options & USEPAGE) != USEPAGE)
  		return false;
  	return true;
  }
public void setNoPls(boolean value)
  {
  	options = (short)(value ? (options | NOPLS)
            					: (options & ~NOPLS));
  }
public boolean getNoPls()
  {
  	if ((options & NOPLS) != NOPLS)
  		return false;
  	return true;
  }
public final int opcode()
  {
  	return 0xa1;
  }
public void setNoColor(boolean value)
  {
  	options = (short)(value ? (options | NOCOLOR)
            					: (options & ~NOCOLOR));
  }
public boolean getNoColor()
  {
  	if ((options & NOCOLOR) != NOCOLOR)
  		return false;
  	return true;
  }
public void setLandscape(boolean value)
  {
  	options = (short)(value ? (options | LANDSCAPE)
            					: (options & ~LANDSCAPE));
  }
public boolean getLandscape()
  {
  	if ((options & LANDSCAPE) == LANDSCAPE)
  		return false;
  	return true;
  }
public void setNoOrient(boolean value)
  {
  	options = (short)(value ? (options | NOORIENT)
            					: (options & ~NOORIENT));
  }
public boolean getNoOrient()
  {
  	if ((options & NOORIENT) != NOORIENT)
  		return false;
  	return true;
  }
}
