package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
  The class for Excel BIFF WSBOOL record.
  Specifies the options of the worksheet.
 */
public class WsBool extends Biff
{
	/**
	 * Each constant is a bit mask within the 16-bit options field.
	 */
	public static final int SHOWAUTOBREAKS	= 0x0001;
	public static final int DIALOG			= 0x0010;
	public static final int APPLYSTYLES		= 0x0020;
	public static final int RWSUMSBELOW		= 0x0040;
	public static final int COLSUMSRIGHT	= 0x0080;
	public static final int FITTOPAGE		= 0x0100;
	/**
	 * DSPGUTS spans two bits. The setter sets or clears both, and the getter is true only when
	 * both are set.
	 */
	public static final int DSPGUTS			= 0x0600;
	public static final int AEE				= 0x4000;
	/**
	 * Bit 15 makes options negative once it is cast to short. The getters still work:
	 * sign-extended 0xFFFF8000 masked with 0x8000 gives 0x8000.
	 */
	public static final int AFE				= 0x8000;

	short  options;

	/**
	  Constructor. Creates the instance of
	  WSBOOL record
	 */
	public WsBool()
	{
		// The record body is the 2-byte options field.
		length = 2;
	}

	/**
	  opcode() function for derived classes from Biff
	  @return record identifier
	 */
	public final int opcode()
	{
		return 0x81;
	}

	/**
	  Determines visibility of 'Automatic page breaks' check-box.
	  @param showAutobreaks defines visibility of 'Automatic page breaks' check-box
	  @see #getAutobreaks()
	 */
	public void setAutobreaks(boolean showAutobreaks)
	{
		// Each setter ORs or clears one mask in int arithmetic, then narrows back to short. Other
		// bits are left unchanged.
		options = (short)(showAutobreaks ? options | SHOWAUTOBREAKS : options & ~SHOWAUTOBREAKS);
	}

	/**
	  The function indicating that the global worksheet is a dialog sheet
	  @param dialog if <B>true</B> displays that the global worksheet is a dialog sheet
	  @see #getDialog()
	 */
	public void setDialog(boolean dialog)
	{
		options = (short)(dialog ? options | DIALOG : options & ~DIALOG);
	}

	/**
	  Sets the option 'Apply styles'.
	  @param applyStyle if <B>true</B> displays that the 'Apply styles' is set
	  @see #getApplyStyle()
	 */
	public void setApplyStyle(boolean applyStyle)
	{
		options = (short)(applyStyle ? options | APPLYSTYLES : options & ~APPLYSTYLES);
	}

	/**
	  Sets the option 'Summary below'.
	  @param rowSumsBelow if <B>true</B> displays that the 'Summary below' is set
	  @see #getRowSumsBelow()
	 */
	public void setRowSumsBelow(boolean rowSumsBelow)
	{
		options = (short)(rowSumsBelow ? options | RWSUMSBELOW : options & ~RWSUMSBELOW);
	}

	/**
	  Sets the option 'Summary right'.
	  @param colSumsRight if <B>true</B> displays that the 'Summary right' is set
	  @see #getRowSumsRight()
	 */
	public void setRowSumsRight(boolean colSumsRight)
	{
		options = (short)(colSumsRight ? options | COLSUMSRIGHT : options & ~COLSUMSRIGHT);
	}

	/**
	  Sets the option 'Fit to paper'.
	  @param fitToPage if <B>true</B> displays that the 'Fit to paper' is set
	  @see #getFitToPage()
	 */
	public void setFitToPage(boolean fitToPage)
	{
		options = (short)(fitToPage ? options | FITTOPAGE : options & ~FITTOPAGE);
	}

	/**
	  Sets the option 'Alternative expression evaluation'.
	  @param aee if <B>true</B> displays that the 'Alternative expression evaluation' is set
	  @see #getAlternateExpression()
	 */
	public void setAlternateExpression(boolean aee)
	{
		options = (short)(aee ? options | AEE : options & ~AEE);
	}

	/**
	  Sets the option 'Alternative formula entry'.
	  @param afe if <B>true</B> displays that the 'Alternative formula entry' is set
	  @see #getAlternateFormula()
	 */
	public void setAlternateFormula(boolean afe)
	{
		options = (short)(afe ? options | AFE : options & ~AFE);
	}

	/**
	  Determines how to show the outline area marks for the worksheet.
	  @param displayGuts if <B>true</B> displays outline area marks for the worksheet
	  @see #getDisplayGuts()
	 */
	public void setDisplayGuts(boolean displayGuts)
	{
		options = (short)(displayGuts ? options | DSPGUTS : options & ~DSPGUTS);
	}

	/**
	  Provides information about visibility of 'Automatic page breaks' check-box.
	  @return <B>true</B> if check-box is visible, otherwise <B>false</B>
	  @see #setAutobreaks(boolean)
	 */
	public boolean getAutobreaks()
	{
		// True only when every bit of the mask is set.
		return (options & SHOWAUTOBREAKS) != SHOWAUTOBREAKS ? false : true;
	}

	/**
	  Provides information about global worksheet state.
	  If <B>true</B> global worksheet is a dialog sheet
	  @return <B>false</B> otherwise, or <B>true</B> if dialog sheet
	  @see #setDialog(boolean)
	 */
	public boolean getDialog()
	{
		return (options & DIALOG) != DIALOG ? false : true;
	}

	/**
	  Provides information whether 'Apply styles' setting is set.
	  @return <B>true</B> if setting is selected otherwise <B>false</B>
	  @see #setApplyStyle(boolean)
	 */
	public boolean getApplyStyle()
	{
		return (options & APPLYSTYLES) != APPLYSTYLES ? false : true;
	}

	/**
	  Provides information whether 'Summary below' setting is set.
	  If set, then the row containing summary information 'below'
	  @return <B>true</B> if setting is selected otherwise <B>false</B>
	  @see #setRowSumsBelow(boolean)
	 */
	public boolean getRowSumsBelow()
	{
		return (options & RWSUMSBELOW) != RWSUMSBELOW ? false : true;
	}

	/**
	  Provides information whether 'Summary right' setting is set.
	  @return <B>true</B> if setting is selected otherwise <B>false</B>
	  @see #setRowSumsRight(boolean)
	 */
	public boolean getRowSumsRight()
	{
		return (options & COLSUMSRIGHT) != COLSUMSRIGHT ? false : true;
	}

	/**
	  Provides information whether 'Fit to paper' setting is set.
	  @return <B>true</B> if setting is selected otherwise <B>false</B>
	  @see #setFitToPage(boolean)
	 */
	public boolean getFitToPage()
	{
		return (options & FITTOPAGE) != FITTOPAGE ? false : true;
	}
	
	/**
	  Provides information whether 'Alternative expression evaluation' setting is set.
	  @return <B>true</B> if setting is selected otherwise <B>false</B>
	  @see #setAlternateExpression(boolean)
	 */
	public boolean getAlternateExpression()
	{
		return (options & AEE) != AEE ? false : true;
	}
	
	/**
	  Provides information whether 'Alternative formula entry' setting is set.
	  @return <B>true</B> if setting is selected otherwise <B>false</B>
	  @see #setAlternateFormula(boolean)
	 */
	public boolean getAlternateFormula()
	{
		return (options & AFE) != AFE ? false : true;
	}
	
	/**
	  Provides information whether outline area marks are displayed.
	  @return <B>true</B> if all outline display bits are set otherwise <B>false</B>
	  @see #setDisplayGuts(boolean)
	 */
	public boolean getDisplayGuts()
	{
		return (options & DSPGUTS) != DSPGUTS ? false : true;
	}

	/**
	  Reads record from the specified stream and update
	  pointed position in it.
	  @param stream the stream to read point properties
	  @see RandomAccessStream
	 */
	public void input(RandomAccessStream stream) throws IOException
	{
		// Replaces all option bits with the 2 bytes read.
		options = readShort(stream);
	}

	/**
	  Puts the instance record to the specified stream
	  and update pointed position in it
	  @param stream the stream instance for record output
	  @return the size of record output
	  @see RandomAccessStream
	 */
	public int output(RandomAccessStream stream) throws IOException
	{
		super.output(stream);
		writeShort(stream, options);
		// Returns 6: the 4-byte record header plus the 2-byte options.
		return length + 4;
	}

}
