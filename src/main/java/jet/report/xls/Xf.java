package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * For details please consult Excel documentation.
 *
 * @exclude
 */
public class Xf extends Biff {
	//flags
	public static final short FLOCKED = 1;
	/**
	 * The F* flags share the flags word with the parent index: bits 0 to 3 hold locked, hidden,
	 * style and 123-prefix, and bits 4 to 15 hold IXFPARENT, so setixfParent leaves these four
	 * bits alone.
	 */
	public static final short FHIDDEN = 2;
	public static final short FSTYLE = 4;
	public static final short F123PREFIX = 8;
	/**
	 * Masks that reach bit 15 or beyond are declared int. Cast back to a short field, bit 15
	 * becomes the sign bit, so reads mask with the int constant before shifting to drop the sign
	 * extension.
	 */
	public static final int IXFPARENT = 0xFFF0;
	/**
	 * GENERAL is not a stored value. setAlignment treats it as a request to clear and ORs nothing
	 * in, and isGeneral uses it as a test mask.
	 */
	public static final int GENERAL = 0xfffc;
	/**
	 * Horizontal alignment values 1 to 6 sit in the low three bits of alignFlags, below FWRAP at
	 * bit 3.
	 */
	public static final short LEFT = 1;
	public static final short CENTER = 2;
	public static final short RIGHT = 3;
	public static final short FILL = 4;
	public static final short JUSTIFY = 5;
	public static final short CENTER_SELECTION = 6;
	public static final short FWRAP = 8;
	/**
	 * 0xffcf is every bit but 4 and 5, which form the vertical alignment field that
	 * VERTICAL_CENTER, VERTICAL_BOTTOM and VERTICAL_JUSTIFY fill. setVAlignment treats this value
	 * as "clear only".
	 */
	public static final int VERTICAL_TOP = 0xffcf;
	public static final short VERTICAL_CENTER = 16;
	public static final short VERTICAL_BOTTOM = 32;
	public static final short VERTICAL_JUSTIFY = 48;
	public static final short FJUSTLAST = 128;
	/**
	 * Text rotation takes the whole high byte of alignFlags. shiftOf gives 8, so values 0 to 255
	 * fit; for example, 90 is stored as 0x5A00.
	 */
	public static final int TROT = 0xFF00;
	/**
	 * In miscFlags the indent uses bits 0 to 3 (0 to 15), shrink-to-fit bit 4, merge bit 5, read
	 * order bits 6 and 7, and the FATR* flags bits 10 to 15.
	 */
	public static final short CINDENT = 15;
	public static final short FSHRINKTOFIT = 16;
	//gap in documentation (reserved)
	public static final short FMERGECELL = 32;
	/**
	 * 0xFF3F is every bit but 6 and 7. setReadOrder uses it as the mask to clear with, and
	 * isOrder_context compares against it.
	 */
	public static final int ORDER_CONTEXT = 0xFF3F;
	public static final short ORDER_LTOR = 64;
	public static final short ORDER_RTOL = 128;
	public static final short FATRNUM = 1024;
	public static final short FATRFNT = 2048;
	public static final short FATRALC = 4096;
	public static final short FATRBDR = 8192;
	public static final short FATRPAT = 16384;
	/**
	 * 32768 is beyond short range, so this flag is an int. isAtrProt still works because a set
	 * miscFlags sign-extends to 0xFFFF8xxx and the AND leaves exactly 0x8000.
	 */
	public static final int FATRPROT = 32768;
	/**
	 * Four 4-bit border styles live in borders1: left in bits 0-3, right 4-7, top 8-11 and bottom
	 * 12-15. The style codes NONE to SLANTED_DASH_DOT (0 to 13) each fit.
	 */
	public static final short DGLEFT = 15;
	public static final short DGRIGHT = 240;
	public static final short DGTOP = 0xF00;
	public static final int DGBOTTOM = 0xF000;
	public static final short NONE = 0;
	public static final short THIN = 1;
	public static final short MEDIUM = 2;
	public static final short DASHED = 3;
	public static final short DOTTED = 4;
	public static final short THICK = 5;
	public static final short DOUBLE = 6;
	public static final short HAIR = 7;
	public static final short MEDIUM_DASHED = 8;
	public static final short DASH_DOT = 9;
	public static final short MEDIUM_DASH_DOT = 10;
	public static final short DASH_DOT_DOT = 11;
	public static final short MEDIUM_DASH_DOT_DOT = 12;
	public static final short SLANTED_DASH_DOT = 13;
	/**
	 * borders2 holds the left color in bits 0-6, the right color in bits 7-13 and the two diagonal
	 * flags in bits 14 and 15. DIAGBOTH is the union of those two flags.
	 */
	public static final short ICVLEFT = 0x7F;
	public static final short ICVRIGHT = 0x3F80;
	public static final short DIAGDOWN = 0x4000;
	public static final int DIAGUP = 0x8000;
	public static final int DIAGBOTH = 0xC000;
	/**
	 * borders3 packs the top color in bits 0-6, bottom color 7-13, diagonal color 14-20, diagonal
	 * style 21-24 and FLS 26-31. No mask covers bit 25.
	 */
	public static final int ICVTOP = 0x7F;
	public static final int ICVBOTTOM = 0x3F80;
	public static final int ICVDIAG = 0x1FC000;
	public static final int DGDIAG = 0x1E00000;
	public static final int FLS = 0xFC000000;
	/**
	 * The background word holds the fore color in bits 0-6, the back color in bits 7-13 and
	 * FSXBUTTON at bit 14. Each color ranges from 0 to 127.
	 */
	public static final short ICVFORE = 0x7F;
	public static final short ICVBACK = 0x3F80;
	public static final short FSXBUTTON = 0x4000;
	public static final short NO_FILL = 0;
	public static final short SOLID_FOREGROUND = 1;
	public static final short FINE_DOTS = 2;
	public static final short ALT_BARS = 3;
	public static final short SPARSE_DOTS = 4;
	public static final short THICK_HORZ_BANDS = 5;
	public static final short THICK_VERT_BANDS = 6;
	public static final short THICK_BACKWARD_DIAG = 7;
	public static final short THICK_FORWARD_DIAG = 8;
	public static final short BIG_SPOTS = 9;
	public static final short BRICKS = 10;
	public static final short THIN_HORZ_BANDS = 11;
	public static final short THIN_VERT_BANDS = 12;
	public static final short THIN_BACKWARD_DIAG = 13;
	public static final short THIN_FORWARD_DIAG = 14;
	public static final short SQUARES = 15;
	public static final short DIAMONDS = 16;
	//font record index within the workbook
	short fontIndex;
	//number format index. May be user-defined
	short formatIndex;
	//flags. see F* constants
	short flags;
	//alignment flags. see fjustlast, vertical_* and trot constants
	short alignFlags;
	//misc flags. see cindent, fshrinktofit, fmergecell, order_* and fatr* constants
	short miscFlags;
	//borders flags. see dg* constants
	short borders1;
	//borders & diagonals flags. see fdiag* icvleft, icvRight constants
	short borders2;
	//borders & diagonals flags. see icvtop, icvbottom constants, fls constants
	//icvdiag, dgdiag
	int borders3;
	//foreground constants (icvfore)
	//background constants
	short background;
	//temporaty field used for calculation methods
	int shift;

	/**
	 * Checks if the justlast property is set.
	 *
	 * @return the justlast property (<code>true</code> or <code>false</code>)
	 */
	public boolean isJustLast() {
		if ((alignFlags & FJUSTLAST) != FJUSTLAST) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the diagdown property is set.
	 *
	 * @return the diagdown property (<code>true</code> or <code>false</code>)
	 */
	public boolean isDiagdown() {
		// Only bit 14 is tested, so this is also true when DIAGBOTH was set.
		if ((borders2 & DIAGDOWN) != DIAGDOWN) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the locked property
	 *
	 * @param locked
	 * 		new value of the locked property
	 */
	public void setLocked(boolean locked) {
		flags = (short) (locked ? flags | FLOCKED : ((flags) & ~FLOCKED));
	}

	/**
	 * Sets the style property
	 *
	 * @param style
	 * 		new value of the style property
	 */
	public void setStyle(boolean style) {
		flags = (short) (style ? flags | FSTYLE : ((flags) & ~FSTYLE));
	}

	/**
	 * Sets the icvRight property
	 *
	 * @param icvRight
	 * 		new value of the icvRight property
	 */
	public void setIcvRight(int icvRight) {
		// shiftOf(0x3F80) is 7, so icvRight 10 becomes 0x500. The AND drops bits above the 7-bit
		// field, which leaves the left color and diagonal flags intact.
		shift = shiftOf(ICVRIGHT);
		borders2 = (short) (((borders2 & ~ICVRIGHT) | ((icvRight << shift) & ICVRIGHT)));
	}

	/**
	 * Retrieves the icvRight property
	 *
	 * @return the icvRight property
	 */
	public int getIcvRight() {
		shift = shiftOf(ICVRIGHT);
		return (borders2 & ICVRIGHT) >> shift;
	}

	/**
	 * Sets the shrinkToFit property
	 *
	 * @param shrinkToFit
	 * 		new value of the shrinkToFit property
	 */
	public void setShrinkToFit(boolean shrinkToFit) {
		miscFlags = (short) (shrinkToFit ? miscFlags | FSHRINKTOFIT : ((miscFlags) & ~FSHRINKTOFIT));
	}

	// position of the lowest set bit of the mask, 0 for an empty mask
	int shiftOf(int value) {
		int i = value;
		int shift = 0;
		// The loop ends at the first set bit, so the arithmetic shift on a negative mask like FLS
		// stops after at most 31 steps. For example, DGBOTTOM gives 12 and FLS gives 26.
		while (i != 0) {
			if (((i) & 1) == 1) {
				return shift;
			}
			shift++;
			i = i >> 1;
		}
		return shift;
	}

	/**
	 * Sets the diagboth property
	 *
	 * @param diagboth
	 * 		new value of the diagboth property
	 */
	public void setDiagboth(boolean diagboth) {
		// Clearing with DIAGBOTH removes both diagonals, not only one. Setting ORs both bits in.
		borders2 = (short) (diagboth ? borders2 | DIAGBOTH : ((short) ((borders2) & ~DIAGBOTH)));
	}

	/**
	 * Checks if the vertical_top property is set.
	 *
	 * @return the vertical_top property (<code>true</code> or <code>false</code>)
	 */
	public boolean isVertical_top() {
		if ((alignFlags | VERTICAL_TOP) != VERTICAL_TOP) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the bdrTop property
	 *
	 * @param bdrTop
	 * 		new value of the bdrTop property
	 */
	public void setBorderTop(short bdrTop) {
		// shiftOf(0xF00) is 8, so THICK (5) becomes 0x500. A style above 15 loses its high bits
		// rather than spilling into the bottom border.
		shift = shiftOf(DGTOP);
		borders1 = (short) (((borders1 & ~DGTOP) | ((bdrTop << shift) & DGTOP)));
	}

	/**
	 * Checks if the left property is set.
	 *
	 * @return the left property (<code>true</code> or <code>false</code>)
	 */
	public boolean isLeft() {
		if ((alignFlags & LEFT) != LEFT) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the right property is set.
	 *
	 * @return the right property (<code>true</code> or <code>false</code>)
	 */
	public boolean isRight() {
		if ((alignFlags & RIGHT) != RIGHT) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the bdrLeft property
	 *
	 * @param bdrLeft
	 * 		new value of the bdrLeft property
	 */
	public void setBorderLeft(short bdrLeft) {
		// The left border starts at bit 0, so no shift is needed. The mask alone keeps 17 out of
		// the right border and stores 1.
		borders1 = (short) ((((borders1 & ~DGLEFT) | (bdrLeft & DGLEFT))));
	}

	/**
	 * Checks if the vertical_bottom property is set.
	 *
	 * @return the vertical_bottom property (<code>true</code> or <code>false</code>)
	 */
	public boolean isVertical_bottom() {
		if ((alignFlags & VERTICAL_BOTTOM) != VERTICAL_BOTTOM) {
			return false;
		}
		return true;
	}

	/**
	 * Retrieves the bdrLeft property
	 *
	 * @return the bdrLeft property
	 */
	public short getBorderLeft() {
		return (short) ((borders1 & DGLEFT));
	}

	/**
	 * Sets the bdrRight property
	 *
	 * @param bdrRight
	 * 		new value of the bdrRight property
	 */
	public void setBorderRight(short bdrRight) {
		shift = shiftOf(DGRIGHT);
		borders1 = (short) ((borders1 & ~DGRIGHT) | ((bdrRight << shift) & DGRIGHT));
	}

	/**
	 * Sets the hidden property
	 *
	 * @param hidden
	 * 		new value of the hidden property
	 */
	public void setHidden(boolean hidden) {
		flags = (short) (hidden ? flags | FHIDDEN : ((flags) & ~FHIDDEN));
	}

	/**
	 * Retrieves the bdrRight property
	 *
	 * @return the bdrRight property
	 */
	public short getBorderRight() {
		shift = shiftOf(DGRIGHT);
		return (short) ((borders1 & DGRIGHT) >> shift);
	}

	/**
	 * Retrieves the bdrTop property
	 *
	 * @return the bdrTop property
	 */
	public short getBorderTop() {
		shift = shiftOf(DGTOP);
		return (short) ((borders1 & DGTOP) >> shift);
	}

	/**
	 * Checks if the diagboth property is set.
	 *
	 * @return the diagboth property (<code>true</code> or <code>false</code>)
	 */
	public boolean isDiagboth() {
		if ((borders2 & DIAGBOTH) != DIAGBOTH) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the ifnt property
	 *
	 * @param ifnt
	 * 		new value of the ifnt property
	 */
	public void setFontIndex(short ifnt) {
		this.fontIndex = ifnt;
	}

	/**
	 * Sets the icvBottom property
	 *
	 * @param icvBottom
	 * 		new value of the icvBottom property
	 */
	public void setIcvBottom(int icvBottom) {
		shift = shiftOf(ICVBOTTOM);
		borders3 = ((borders3 & ~ICVBOTTOM) | ((icvBottom << shift) & ICVBOTTOM));
	}

	/**
	 * Retrieves the icvBottom property
	 *
	 * @return the icvBottom property
	 */
	public int getIcvBottom() {
		shift = shiftOf(ICVBOTTOM);
		return (borders3 & ICVBOTTOM) >> shift;
	}

	/**
	 * Returns a string representation
	 *
	 * @return string representing the object
	 */
	public String toString() {
		return new StringBuffer()
				.append(Integer.toString(fontIndex))
				.append(Integer.toString(formatIndex))
				.append(Integer.toString(flags))
				.append(Integer.toString(alignFlags))
				.append(Integer.toString(miscFlags))
				.append(Integer.toString(borders1))
				.append(Integer.toString(borders2))
				.append(Integer.toString(borders3))
				.append(Integer.toString(background)).toString();
	}

	/**
	 * Sets the atrPat property
	 *
	 * @param atrPat
	 * 		new value of the atrPat property
	 */
	public void setAtrPat(boolean atrPat) {
		miscFlags = (short) (atrPat ? miscFlags | FATRPAT : ((miscFlags) & ~FATRPAT));
	}

	/**
	 * Checks if the justify property is set.
	 *
	 * @return the justify property (<code>true</code> or <code>false</code>)
	 */
	public boolean isJustify() {
		if ((alignFlags & JUSTIFY) != JUSTIFY) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the f123Prefix property is set.
	 *
	 * @return the f123Prefix property (<code>true</code> or <code>false</code>)
	 */
	public boolean is123Prefix() {
		if ((flags & F123PREFIX) != F123PREFIX) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the locked property is set.
	 *
	 * @return the locked property (<code>true</code> or <code>false</code>)
	 */
	public boolean isLocked() {
		if ((flags & FLOCKED) != FLOCKED) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the fls property
	 *
	 * @param fls
	 * 		new value of the fls property
	 */
	public void setFls(int fls) {
		shift = shiftOf(FLS);
		// shiftOf(FLS) is 26, so only the low 6 bits of fls survive; for example, 5 becomes
		// 0x14000000.
		borders3 = ((borders3 & ~FLS) | ((fls << shift) & FLS));
	}

	/**
	 * Retrieves the fls property
	 *
	 * @return the fls property
	 */
	public int getFls() {
		shift = shiftOf(FLS);
		return (borders3 & FLS) >> shift;
	}

	/**
	 * Checks if the order_LToR property is set.
	 *
	 * @return the order_LToR property (<code>true</code> or <code>false</code>)
	 */
	public boolean isOrder_LToR() {
		if ((miscFlags & ORDER_LTOR) != ORDER_LTOR) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the style property is set.
	 *
	 * @return the style property (<code>true</code> or <code>false</code>)
	 */
	public boolean isStyle() {
		if ((flags & FSTYLE) != FSTYLE) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the icvFore property
	 *
	 * @param icvFore
	 * 		new value of the icvFore property
	 */
	public void setIcvFore(int icvFore) {
		// The fore color starts at bit 0 and keeps only its low 7 bits, so 130 is stored as 2. The
		// back color and FSXBUTTON are untouched.
		background = (short) ((background & ~ICVFORE) | (icvFore & ICVFORE));
	}

	/**
	 * Checks if the center property is set.
	 *
	 * @return the center property (<code>true</code> or <code>false</code>)
	 */
	public boolean isCenter() {
		if ((alignFlags & CENTER) != CENTER) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the fill property is set.
	 *
	 * @return the fill property (<code>true</code> or <code>false</code>)
	 */
	public boolean isFill() {
		if ((alignFlags & FILL) != FILL) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the mergeCell property
	 *
	 * @param mergeCell
	 * 		new value of the mergeCell property
	 */
	public void setMergeCell(boolean mergeCell) {
		miscFlags = (short) (mergeCell ? miscFlags | FMERGECELL : ((miscFlags) & ~FMERGECELL));
	}

	/**
	 * Sets the readOrder property
	 *
	 * @param readOrder
	 * 		new value of the readOrder property
	 */
	public void setReadOrder(int readOrder) {
		// Both order bits are cleared first so an earlier right-to-left setting cannot combine
		// with a new left-to-right one. readOrder is then ORed in unmasked, so only 0, ORDER_LTOR
		// or ORDER_RTOL leave the other miscFlags bits unchanged.
		miscFlags = (short) ((miscFlags & ORDER_CONTEXT));
		miscFlags |= readOrder;
	}

	/**
	 * Retrieves the icvFore property
	 *
	 * @return the icvFore property
	 */
	public int getIcvFore() {
		return (background & ICVFORE);
	}

	/**
	 * Sets the sxButton property
	 *
	 * @param sxButton
	 * 		new value of the sxButton property
	 */
	public void setSxButton(boolean sxButton) {
		background = (short) (sxButton ? (background | FSXBUTTON) : ((short) ((background) & ~FSXBUTTON)));
	}

	/**
	 * Sets the xfParent property
	 *
	 * @param xfParent
	 * 		new value of the xfParent property
	 */
	public void setixfParent(short xfParent) {
		shift = shiftOf(IXFPARENT);
		// shiftOf(IXFPARENT) is 4, so a parent index of 3 is stored as 0x30 and bits 0-3 keep
		// their flags. Indexes fit in 12 bits, 0 to 4095.
		flags = (short) (((flags & ~IXFPARENT) | ((xfParent << shift) & IXFPARENT)));
	}

	/**
	 * Retrieves the xfParent property
	 *
	 * @return the xfParent property
	 */
	public short getixfParent() {
		shift = shiftOf(IXFPARENT);
		// Masking with the int 0xFFF0 before the shift keeps the result in 0 to 4095 even when
		// flags is negative.
		return (short) ((flags & IXFPARENT) >> shift);
	}

	/**
	 * Sets the alc property
	 *
	 * @param alc
	 * 		new value of the alc property
	 */
	public void setAlignment(int alc) {
		alignFlags = (short) (alignFlags & 0xfff8);
		// GENERAL only clears; nothing is ORed in.
		if (alc != GENERAL) {
			alignFlags = (short) (alignFlags | alc);
		}
		// Any alignment other than LEFT, GENERAL included, resets the indent. Set the alignment
		// before calling setIndent.
		if (alc != LEFT) {
			setIndent((short) 0);
		}
	}

	/**
	 * Sets the indent property
	 *
	 * @param indent
	 * 		new value of the indent property
	 */
	public void setIndent(short indent) {
		// The indent is kept only while isLeft() holds; otherwise the field is zeroed and the
		// argument is ignored. Values above 15 keep only their low four bits.
		if (isLeft()) {
			miscFlags = (short) ((miscFlags & ~CINDENT) | (indent & CINDENT));
		} else {
			miscFlags = (short) (miscFlags & ~CINDENT);
		}
	}

	/**
	 * Retrieves the indent property
	 *
	 * @return the indent property
	 */
	public short getIndent() {
		return (short) ((miscFlags & CINDENT));
	}

	/**
	 * Checks if the shrinkToFit property is set.
	 *
	 * @return the shrinkToFit property (<code>true</code> or <code>false</code>)
	 */
	public boolean isShrinkToFit() {
		if ((miscFlags & FSHRINKTOFIT) != FSHRINKTOFIT) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the atrNum property
	 *
	 * @param atrNum
	 * 		new value of the atrNum property
	 */
	public void setAtrNum(boolean atrNum) {
		miscFlags = (short) (atrNum ? miscFlags | FATRNUM : ((miscFlags) & ~FATRNUM));
	}

	/**
	 * Sets the atrAlc property
	 *
	 * @param atrAlc
	 * 		new value of the atrAlc property
	 */
	public void setAtrAlc(boolean atrAlc) {
		miscFlags = (short) (atrAlc ? miscFlags | FATRALC : ((miscFlags) & ~FATRALC));
	}

	/**
	 * Checks if the center_selection property is set.
	 *
	 * @return the center_selection property (<code>true</code> or <code>false</code>)
	 */
	public boolean isCenter_selection() {
		if ((alignFlags & CENTER_SELECTION) != CENTER_SELECTION) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the sxButton property is set.
	 *
	 * @return the sxButton property (<code>true</code> or <code>false</code>)
	 */
	public boolean isSxButton() {
		if ((background & FSXBUTTON) != FSXBUTTON) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the bdrBottom property
	 *
	 * @param bdrBottom
	 * 		new value of the bdrBottom property
	 */
	public void setBorderBottom(short bdrBottom) {
		shift = shiftOf(DGBOTTOM);
		borders1 = (short) ((borders1 & ~DGBOTTOM) | ((bdrBottom << shift) & DGBOTTOM));
	}

	/**
	 * Retrieves the bdrBottom property
	 *
	 * @return the bdrBottom property
	 */
	public short getBorderBottom() {
		shift = shiftOf(DGBOTTOM);
		// borders1 turns negative once a bottom style of 8 or more is stored. Masking with the int
		// 0xF000 before the shift drops the sign extension, so 8 reads back as 8.
		return (short) ((borders1 & DGBOTTOM) >> shift);
	}

	/**
	 * Checks if the hidden property is set.
	 *
	 * @return the hidden property (<code>true</code> or <code>false</code>)
	 */
	public boolean isHidden() {
		if ((flags & FHIDDEN) != FHIDDEN) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the atrFnt property
	 *
	 * @param atrFnt
	 * 		new value of the atrFnt property
	 */
	public void setAtrFnt(boolean atrFnt) {
		miscFlags = (short) (atrFnt ? miscFlags | FATRFNT : ((miscFlags) & ~FATRFNT));
	}

	/**
	 * Writes byte array representation of the given object into the given stream
	 *
	 * @param writer
	 * 		stream to write into
	 * @return number of written bytes
	 * @throws IOException
	 * 		thrown if any error occurred during output
	 */
	public int output(RandomAccessStream writer) throws IOException {
		// super.output runs first. The nine fields then follow in record order: seven shorts, one
		// int for borders3 and the background short, making the 20 bytes set in length.
		super.output(writer);
		writeShort(writer, fontIndex);
		writeShort(writer, formatIndex);
		writeShort(writer, flags);
		writeShort(writer, alignFlags);
		writeShort(writer, miscFlags);
		writeShort(writer, borders1);
		writeShort(writer, borders2);
		writeInt(writer, borders3);
		writeShort(writer, background);
		// The returned count is the 20-byte body plus 4.
		return length + 4;
	}

	/**
	 * Checks if the order_RToL property is set.
	 *
	 * @return the order_RToL property (<code>true</code> or <code>false</code>)
	 */
	public boolean isOrder_RToL() {
		if ((miscFlags & ORDER_RTOL) != ORDER_RTOL) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the dgDiag property
	 *
	 * @param dgDiag
	 * 		new value of the dgDiag property
	 */
	public void setDgDiag(short dgDiag) {
		shift = shiftOf(DGDIAG);
		// shiftOf(DGDIAG) is 21 and the field holds 4 bits, so DASHED (3) becomes 0x600000.
		borders3 = ((borders3 & ~DGDIAG) | ((dgDiag << shift) & DGDIAG));
	}

	/**
	 * Retrieves the dgDiag property
	 *
	 * @return the dgDiag property
	 */
	public short getDgDiag() {
		shift = shiftOf(DGDIAG);
		return (short) ((borders3 & DGDIAG) >> shift);
	}

	/**
	 * Sets the trot property
	 *
	 * @param trot
	 * 		new value of the trot property
	 */
	public void setTrot(short trot) {
		shift = shiftOf(TROT);
		alignFlags = (short) ((alignFlags & ~TROT) | ((trot << shift) & TROT));
	}

	/**
	 * Retrieves the trot property
	 *
	 * @return the trot property
	 */
	public short getTrot() {
		shift = shiftOf(TROT);
		return (short) ((alignFlags & TROT) >> shift);
	}

	/**
	 * Sets the atrProt property
	 *
	 * @param atrProt
	 * 		new value of the atrProt property
	 */
	public void setAtrProt(boolean atrProt) {
		miscFlags = (short) (atrProt ? miscFlags | FATRPROT : ((miscFlags) & ~FATRPROT));
	}

	/**
	 * Sets the wrap property
	 *
	 * @param wrap
	 * 		new value of the wrap property
	 */
	public void setWrap(boolean wrap) {
		alignFlags = (short) (wrap ? alignFlags | FWRAP : ((alignFlags) & ~FWRAP));
	}

	/**
	 * Sets the diagup property
	 *
	 * @param diagup
	 * 		new value of the diagup property
	 */
	public void setDiagup(boolean diagup) {
		borders2 = (short) (diagup ? borders2 | DIAGUP : ((short) ((borders2) & ~DIAGUP)));
	}

	/**
	 * Checks if the atrPat property is set.
	 *
	 * @return the atrPat property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAtrPat() {
		if ((miscFlags & FATRPAT) != FATRPAT) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the justLast property
	 *
	 * @param justLast
	 * 		new value of the justLast property
	 */
	public void setJustLast(boolean justLast) {
		alignFlags = (short) (justLast ? alignFlags | FJUSTLAST : ((alignFlags) & ~FJUSTLAST));
	}

	/**
	 * Checks if the vertical_center property is set.
	 *
	 * @return the vertical_center property (<code>true</code> or <code>false</code>)
	 */
	public boolean isVertical_center() {
		if ((alignFlags & VERTICAL_CENTER) != VERTICAL_CENTER) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the atrBdr property
	 *
	 * @param atrBdr
	 * 		new value of the atrBdr property
	 */
	public void setAtrBdr(boolean atrBdr) {
		miscFlags = (short) (atrBdr ? miscFlags | FATRBDR : ((miscFlags) & ~FATRBDR));
	}

	/**
	 * Checks if the diagup property is set.
	 *
	 * @return the diagup property (<code>true</code> or <code>false</code>)
	 */
	public boolean isDiagup() {
		if ((borders2 & DIAGUP) != DIAGUP) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the atrAlc property is set.
	 *
	 * @return the atrAlc property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAtrAlc() {
		if ((miscFlags & FATRALC) != FATRALC) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the diagdown property
	 *
	 * @param diagdown
	 * 		new value of the diagdown property
	 */
	public void setDiagdown(boolean diagdown) {
		borders2 = (short) (diagdown ? borders2 | DIAGDOWN : ((short) ((borders2) & ~DIAGDOWN)));
	}

	/**
	 * Checks if the mergeCell property is set.
	 *
	 * @return the mergeCell property (<code>true</code> or <code>false</code>)
	 */
	public boolean isMergeCell() {
		if ((miscFlags & FMERGECELL) != FMERGECELL) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the general property is set.
	 *
	 * @return the general property (<code>true</code> or <code>false</code>)
	 */
	public boolean isGeneral() {
		if ((alignFlags | GENERAL) != GENERAL) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the atrNum property is set.
	 *
	 * @return the atrNum property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAtrNum() {
		if ((miscFlags & FATRNUM) != FATRNUM) {
			return false;
		}
		return true;
	}

	/**
	 * The default record has font and format 0, FLOCKED set, vertical bottom alignment (0x20) and
	 * no borders. 0x20C0 splits into fore color 64 and back color 65.
	 */
	public Xf() {
		this(
				(short) 0,
				(short) 0,
				(short) 1,
				(short) 0x20,
				(short) 0,
				(short) 0,
				(short) 0,
				0,
				(short) 0x20C0
		);
	}
	
	public Xf(Xf other)
	{
		// Every stored field is copied. shift is scratch space and is not copied, and length is
		// reset by the delegated constructor. A null other throws NullPointerException.
		this(
				other.fontIndex,
				other.formatIndex,
				other.flags,
				other.alignFlags,
				other.miscFlags,
				other.borders1,
				other.borders2,
				other.borders3,
				other.background
		);				
	}

	/**
	 * @exclude
	 */
	public Xf(short ifnt, short ifmt, short flags, short alc, short trot, short bdr1, short bdr2, int bdr3, short pat) {
		super();
		length = 20;
		fontIndex = ifnt;
		formatIndex = ifmt;
		this.flags = flags;
		this.alignFlags = alc;
		// The fifth argument is stored in miscFlags, not in the rotation bits of alignFlags.
		this.miscFlags = trot;
		borders1 = bdr1;
		borders2 = bdr2;
		borders3 = bdr3;
		background = pat;
	}

	/**
	 * Sets the alc property
	 *
	 * @param alc
	 * 		new value of the VAlignment property
	 */
	public void setVAlignment(int alc) {
		// Only bits 4 and 5 are cleared; rotation, wrap and horizontal alignment stay. From the
		// default 0x20, VERTICAL_CENTER gives 0x10 and VERTICAL_TOP gives 0x00.
		alignFlags = (short) (alignFlags & (short) 0xffcf);
		if (alc != VERTICAL_TOP) {
			alignFlags = (short) (alignFlags | alc);
		}
	}

	/**
	 * Checks if the atrFnt property is set.
	 *
	 * @return the atrFnt property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAtrFnt() {
		if ((miscFlags & FATRFNT) != FATRFNT) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the icvDiag property
	 *
	 * @param icvDiag
	 * 		new value of the icvDiag property
	 */
	public void setIcvDiag(int icvDiag) {
		shift = shiftOf(ICVDIAG);
		// shiftOf(ICVDIAG) is 14, and the field holds a 7-bit color.
		borders3 = ((borders3 & ~ICVDIAG) | ((icvDiag << shift) & ICVDIAG));
	}

	/**
	 * Retrieves the icvDiag property
	 *
	 * @return the icvDiag property
	 */
	public int getIcvDiag() {
		shift = shiftOf(ICVDIAG);
		return (borders3 & ICVDIAG) >> shift;
	}

	/**
	 * Sets the icvTop property
	 *
	 * @param icvTop
	 * 		new value of the icvTop property
	 */
	public void setIcvTop(int icvTop) {
		// The top color starts at bit 0, so no shift is needed; values above 127 keep only their
		// low 7 bits.
		borders3 = ((borders3 & ~ICVTOP) | (icvTop & ICVTOP));
	}

	/**
	 * Retrieves the icvTop property
	 *
	 * @return the icvTop property
	 */
	public int getIcvTop() {
		return (borders3 & ICVTOP);
	}

	/**
	 * Checks if the wrap property is set.
	 *
	 * @return the wrap property (<code>true</code> or <code>false</code>)
	 */
	public boolean isWrap() {
		if ((alignFlags & FWRAP) != FWRAP) {
			return false;
		}
		return true;
	}

	public final int opcode() {
		return 0xe0;
	}

	/**
	 * Checks if the vertical_justify property is set.
	 *
	 * @return the vertical_justify property (<code>true</code> or <code>false</code>)
	 */
	public boolean isVertical_justify() {
		if ((alignFlags & VERTICAL_JUSTIFY) != VERTICAL_JUSTIFY) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the order_context property is set.
	 *
	 * @return the order_context property (<code>true</code> or <code>false</code>)
	 */
	public boolean isOrder_context() {
		if ((miscFlags | ORDER_CONTEXT) != ORDER_CONTEXT) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the icvLeft property
	 *
	 * @param icvLeft
	 * 		new value of the icvLeft property
	 */
	public void setIcvLeft(int icvLeft) {
		// The left color starts at bit 0 and keeps only its low 7 bits, so the right color and
		// diagonal flags are untouched.
		borders2 = (short) ((borders2 & ~ICVLEFT) | (icvLeft & ICVLEFT));
	}

	/**
	 * Sets the ifmt property
	 *
	 * @param ifmt
	 * 		new value of the ifmt property
	 */
	public void setFormatIndex(short ifmt) {
		this.formatIndex = ifmt;
	}

	/**
	 * Retrieves the icvLeft property
	 *
	 * @return the icvLeft property
	 */
	public int getIcvLeft() {
		return (borders2 & ICVLEFT);
	}

	/**
	 * Checks if the atrProt property is set.
	 *
	 * @return the atrProt property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAtrProt() {
		if ((miscFlags & FATRPROT) != FATRPROT) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the icvBack property
	 *
	 * @param icvBack
	 * 		new value of the icvBack property
	 */
	public void setIcvBack(int icvBack) {
		shift = shiftOf(ICVBACK);
		// shiftOf(0x3F80) is 7, so back color 65 becomes 0x2080.
		background = (short) ((background & ~ICVBACK) | ((icvBack << shift) & ICVBACK));
	}

	/**
	 * Retrieves the icvBack property
	 *
	 * @return the icvBack property
	 */
	public int getIcvBack() {
		shift = shiftOf(ICVBACK);
		return (background & ICVBACK) >> shift;
	}

	/**
	 * Checks if the atrBdr property is set.
	 *
	 * @return the atrBdr property (<code>true</code> or <code>false</code>)
	 */
	public boolean isAtrBdr() {
		if ((miscFlags & FATRBDR) != FATRBDR) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the f123Prefix property
	 *
	 * @param f123Prefix
	 * 		new value of the f123Prefix property
	 */
	public void set123Prefix(boolean f123Prefix) {
		flags = (short) (f123Prefix ? flags | F123PREFIX : ((flags) & ~F123PREFIX));
	}

}
