/*
 * Holds window position, size, option flags and tab state, and writes them as an 18-byte record
 * body of nine shorts. Option flags are single bits in options: each setter ORs in or masks out
 * its bit and leaves the others unchanged, and each getter reports whether its bit is set.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This <code>Window1</code> class represents the <code>WINDOW1</code> record in the final Excel file.
 */

public class Window1 extends Biff
{
	/**
	 * Bit 0x0004 has no constant here, so no setter touches it; whatever the constructor passed in
	 * that position is written out unchanged.
	 */
	public static final int HIDDEN = 0x0001, ICONIC = 0x0002, DSPHSCROLL = 0x0008, DSPVSCROLL = 0x0010, BOTADORNMENT = 0x0020;

	short x, y, width, height, options;
	short activeTab, firstTab, selectedTabCount, tabRatio;

	public int output(RandomAccessStream out) throws IOException
	{
  		super.output(out);
  		writeShort(out, x);
		writeShort(out, y);
	    writeShort(out, width);
	    writeShort(out, height);
	    writeShort(out, options);
	    writeShort(out, activeTab);
	    writeShort(out, firstTab);
	    writeShort(out, selectedTabCount);
		writeShort(out, tabRatio);
		return length + 4;
	}
	public Window1(short x, short y, short width, short height, short options,
					short activeTab, short firstTab, short selectedTabCount, short tabRatio)
	{
		// Nine two-byte fields give the 18-byte body.
		length = 18;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.options = options;
		this.activeTab = activeTab;
		this.firstTab = firstTab;
		this.selectedTabCount = selectedTabCount;
		this.tabRatio = tabRatio;
	}
	public void setIcon(boolean value)
	{
		options = (short)(value ? (options | ICONIC)
								: (options & ~ICONIC));
	}
	public boolean getIcon()
	{
		if ((options & ICONIC) != ICONIC)
	  		return false;
	  	return true;
	}
   	public boolean getBotAdornment()
  	{
  		if ((options & BOTADORNMENT) != BOTADORNMENT)
  	  		return false;
  	  	return true;
  	}
	public final int opcode()
	{
		return 0x3d;
	}
	public void setDspHScroll(boolean value)
	{
		// Example: options 0x0018 with value false becomes 0x0010, keeping the vertical scroll
		// bit; the short cast is needed because the bit operations yield an int.
		options = (short)(value ? (options | DSPHSCROLL)
								: (options & ~DSPHSCROLL));
	}
	public void setDspVScroll(boolean value)
	{
		options = (short)(value ? (options | DSPVSCROLL)
								: (options & ~DSPVSCROLL));
	}
	public boolean getDspHScroll()
	{
	  	if ((options & DSPHSCROLL) != DSPHSCROLL)
	  		return false;
	  	return true;
	}
	public boolean getDspVScroll()
	{
		if ((options & DSPVSCROLL) != DSPVSCROLL)
	  		return false;
	  	return true;
	}
	public void setHidden(boolean value)
	{
		options = (short)(value ? (options | HIDDEN)
								: (options & ~HIDDEN));
	}
	public void setBotAdorment(boolean value)
	{
		options = (short)(value ? (options | BOTADORNMENT)
								: (options & ~BOTADORNMENT));
	}
	public boolean getHidden()
	{
  		if ((options & HIDDEN) != HIDDEN)
	  		return false;
	  	return true;
	}
}
