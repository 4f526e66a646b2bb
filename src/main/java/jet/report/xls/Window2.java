/*
 * Holds sheet window settings (option flags, the first visible row and column, a header color and
 * two zoom values) and writes or reads them as an 18-byte record body that ends in a reserved zero
 * int. Each option is one bit of options, and each setter changes only its own bit, so the setters
 * can be called in any order.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This <code>Window2</code> class represents the <code>WINDOW2</code> record in the final Excel file.
 */

public class Window2 extends Biff
{
	/**
	 * All twelve flags are distinct single bits within the low 12 bits, so any combination fits in
	 * the short options field; for example DSPGRID | DSPZEROS | SELECTED is 0x0212.
	 */
	public static final int DSPFMLA = 0x0001, DSPGRID = 0x0002, DSPRWCOL = 0x0004,
		FROZEN = 0x0008, DSPZEROS = 0x0010, DEFAULTHDR = 0x0020,
		ARABIC = 0x0040, DSPGUTS = 0x0080, FROZENNOSPLIT = 0x0100,
		SELECTED = 0x0200, PAGED = 0x0400, SLV = 0x0800;

	short options, topRow, leftCol;
	int headerColor;
	short zoomPreview, zoomNormal;

	public int output(RandomAccessStream out) throws IOException
	{
  		super.output(out);
  		writeShort(out, options);
		writeShort(out, topRow);
	    writeShort(out, leftCol);
	    writeInt(out, headerColor);
	    writeShort(out, zoomPreview);
	    writeShort(out, zoomNormal);
		// Four zero bytes pad the body to its stated 18 bytes.
		writeInt(out, 0); //reserved
		return length + 4;
	}
  	public void setSelected(boolean value)
	{
		// The short cast is required because the bitwise result is an int; for example options
		// 0x0202 with value false becomes 0x0002.
		options = (short)(value ? (options | SELECTED)
								: (options & ~SELECTED));
	}
	public void setPaged(boolean value)
	{
		options = (short)(value ? (options | PAGED)
								: (options & ~PAGED));
	}
	public boolean getSelected()
	{
	  	if ((options & SELECTED) != SELECTED)
	  		return false;
	  	return true;
	}
	public boolean getPaged()
	{
	  	if ((options & PAGED) != PAGED)
	  		return false;
	  	return true;
	}
	/**
	 * Leaves every field at zero, including options, to be filled through input or the setters.
	 */
	public Window2()
	{
	}
	public Window2(short options, short topRow, short leftCol, int headerColor,
					short zoomPreview, short zoomNormal)
	{
		// 18 bytes: options, topRow and leftCol (6), headerColor (4), the two zoom shorts (4) and
		// the reserved int (4).
		length = 18;
		this.options = options;
		this.topRow = topRow;
		this.leftCol = leftCol;
		this.headerColor = headerColor;
		this.zoomPreview = zoomPreview;
		this.zoomNormal = zoomNormal;
	}
	public void setDspFmla(boolean value)
	{
		options = (short)(value ? (options | DSPFMLA)
								: (options & ~DSPFMLA));
	}
	public void setDspGrid(boolean value)
	{
		options = (short)(value ? (options | DSPGRID)
								: (options & ~DSPGRID));
	}
	public void setFrozenNoSplit(boolean value)
	{
		options = (short)(value ? (options | FROZENNOSPLIT)
								: (options & ~FROZENNOSPLIT));
	}
	public void setSLV(boolean value)
	{
		options = (short)(value ? (options | SLV)
								: (options & ~SLV));
	}
	public boolean getDspFmla()
	{
	  	if ((options & DSPFMLA) != DSPFMLA)
	  		return false;
	  	return true;
	}
	public boolean getDspGrid()
  	{
  		if ((options & DSPGRID) != DSPGRID)
	  		return false;
	  	return true;
	}
	public boolean getFrozenNoSplit()
	{
	  	if ((options & FROZENNOSPLIT) != FROZENNOSPLIT)
	  		return false;
	  	return true;
	}
	public boolean getSLV()
	{
	  	if ((options & SLV) != SLV)
	  		return false;
	  	return true;
	}
	public void setDspRwCol(boolean value)
	{
		options = (short)(value ? (options | DSPRWCOL)
								: (options & ~DSPRWCOL));
	}
	public void setArabic(boolean value)
	{
		options = (short)(value ? (options | ARABIC)
								: (options & ~ARABIC));
	}
	public boolean getArabic()
	{
	  	if ((options & ARABIC) != ARABIC)
	  		return false;
	  	return true;
	}

public void input(RandomAccessStream in) throws IOException
{
    options = readShort(in); 
  	topRow = readShort(in); 
	leftCol = readShort(in); 
	headerColor = readInt(in);
	zoomPreview = readShort(in);  
	zoomNormal = readShort(in);  
  	// The reserved int is read and discarded, so the stream ends up past the whole 18-byte body.
  	readInt(in); //reserved
}
	public void setDspZeros(boolean value)
	{
		options = (short)(value ? (options | DSPZEROS)
								: (options & ~DSPZEROS));
	}
	public final int opcode()
	{
		return 0x23e;
	}
	public boolean getDspZeros()
	{
	  	if ((options & DSPZEROS) != DSPZEROS)
	  		return false;
	  	return true;
	}
	/**
	 * Reports the DSPRWCOL bit that setDspRwCol changes.
	 */
	public boolean getDspRwColw()
	{
	  	if ((options & DSPRWCOL) != DSPRWCOL)
	  		return false;
	  	return true;
	}
	public void setDspGuts(boolean value)
	{
		options = (short)(value ? (options | DSPGUTS)
								: (options & ~DSPGUTS));
	}
	public boolean getDspGuts()
  	{
  		if ((options & DSPGUTS) != DSPGUTS)
	  		return false;
	  	return true;
	}
	public void setDefaultHdr(boolean value)
	{
		options = (short)(value ? (options | DEFAULTHDR)
								: (options & ~DEFAULTHDR));
	}
	public boolean getDefaultHdr()
  	{
  		if ((options & DEFAULTHDR) != DEFAULTHDR)
	  		return false;
	  	return true;
	}
	public void setFrozen(boolean value)
	{
		options = (short)(value ? (options | FROZEN)
								: (options & ~FROZEN));
	}
	public boolean getFrozen()
	{
	  	if ((options & FROZEN) != FROZEN)
	  		return false;
	  	return true;
	}
}
