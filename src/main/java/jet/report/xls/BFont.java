/*
 * Builds a FONT record from height, style bits, color, weight, script, underline, family, charset
 * and name. The constructors and setters fill the fields, and output writes them after the Biff
 * header. In this class only getLength assigns length, so output's return value of length + 4
 * matches the record only after getLength has run. The name is always emitted with 16-bit
 * characters.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * BFont
 */
public class BFont extends Biff {

	short fontHeight;
	/**
	 * Holds the ITALIC, STRIKEOUT, OUTLINE and SHADOW bits; the setters each change one bit and
	 * leave the others alone.
	 */
	short styleFlags;
	short color;
	short weight;
	short superSubScript;
	byte underline;
	byte family;
	byte charset;
	BUnicode fontName;

	public final static int ITALIC = 0x0002;
	public final static int STRIKEOUT = 0x0008;
	public final static int OUTLINE = 0x0010;
	public final static int SHADOW = 0x0020;

	public final static short SS_NONE = 0;
	public final static short SS_SUPER = 1;
	public final static short SS_SUB = 2;

	public final static byte U_NONE = 0;
	public final static byte U_SINGLE = 1;
	public final static byte U_DOUBLE = 2;
	public final static byte U_SINGLE_ACCOUNTING = (byte) 0x21;
	public final static byte U_DOUBLE_ACCOUNTING = (byte) 0x22;

	/**
	 * The fixed part is five shorts plus four bytes, the last a zero, which gives the 14 (0xe)
	 * bytes counted in getLength.
	 */
	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, fontHeight);
		writeShort(out, styleFlags);
		writeShort(out, color);
		writeShort(out, weight);
		writeShort(out, superSubScript);
		out.writeByte(underline);
		out.writeByte(family);
		out.writeByte(charset);
		out.writeByte((byte) 0);
		// Forcing 16-bit characters here keeps the bytes written equal to what getLength counts.
		fontName.setHighByte(true);
		fontName.output(out, this);
		return length + 4;
	}

	public void setOutline(boolean outline) {
		styleFlags = (short) (outline ? styleFlags | OUTLINE : styleFlags
				& ~OUTLINE);
	}

	public boolean getOutline() {
		if ((styleFlags & OUTLINE) != OUTLINE) {
			return false;
		} else {
			return true;
		}
	}

	public String toString() {
		// Values are joined with no separator, so height 20 with flags 10 and height 201 with
		// flags 0 both begin "2010".
		return Integer.toString(fontHeight) + Integer.toString(styleFlags)
				+ Integer.toString(color) + Integer.toString(weight)
				+ Integer.toString(superSubScript)
				+ Integer.toString(underline) + Integer.toString(family)
				+ Integer.toString(charset) + fontName.toString();

	}
	

	/**
	 * Height 200, color 32767 and weight 400 (the same weight setBoldStyle uses for non-bold),
	 * with the name Arial.
	 */
	public BFont() {
		this((short) 200, (short) 0, (short) 32767, (short) 400, (short) 0,
				(byte) 0, (byte) 0, (byte) 0, "Arial");
	}
  /**
   * Copy constructor.
   * @param src the font to copy
   */
	public BFont (BFont src) {
		// The name is copied through its string, so the copy gets a new BUnicode; its high-byte
		// flag is set again at output.
		this(
		  src.fontHeight,    /** font height */
		  src.styleFlags,   /** font style flags */
		  src.color,        /** font color */ 
		  src.weight,       /** font weight */ 
		  src.superSubScript,  /** font superscript subscript */
		  src.underline,  	/** font underline */ 
		  src.family,  		/** font family */ 
		  src.charset,    	/** font charset */ 
		  src.fontName.toString()     /** font name */
		);
		
	}
	public BFont(short height, short style, short color, short weight,
			short superscript, byte underline, byte family, byte charset,
			String name) {

		fontHeight = height;
		styleFlags = style;
		this.color = color;
		this.weight = weight;
		superSubScript = superscript;
		this.underline = underline;
		this.family = family;
		this.charset = charset;
		// The name uses a one-byte length header, so its count is written as a single byte.
		fontName = new BUnicode(name, true);
	}

	public void setColor(short nColor) {
		color = nColor;
	}

	public void setCharset(byte nCharset) {
		charset = nCharset;
	}

	public void setBoldStyle(boolean boldStyle) {
		// Any weight other than 700 or 400 is overwritten.
		weight = (short) (boldStyle ? 700 : 400);
	}

	public void setFontName(String nFName) {
		fontName = new BUnicode(nFName, true);
		fontName.setHighByte(true);
	}

	public void setFontHeight(short nHeight) {
		fontHeight = nHeight;
	}

	public void input(RandomAccessStream in) throws IOException {}

	public void setStrickout(boolean strikeOut) {
		// -9 has every bit set except 8, so this clears only STRIKEOUT.
		styleFlags = (short) (strikeOut ? styleFlags | 8 : styleFlags & -9);
	}

	public boolean getStrickout() {
		if ((styleFlags & STRIKEOUT) != 8) {
			return false;
		} else {
			return true;
		}
	}

	public void setUnderline(byte underline) {
		this.underline = underline;
	}

	public final int opcode() {
		// FONT record
		return 49;
	}

	public void setFamily(byte family) {
		this.family = family;
	}

	public void setSuperSubScript(short superSub) {
		superSubScript = superSub;
	}

	public void setItalic(boolean italic) {
		// -3 clears only the ITALIC bit (2).
		styleFlags = (short) (italic ? styleFlags | 0x2 : styleFlags & -3);
	}

	public void setShadow(boolean shadow) {
		styleFlags = (short) (shadow ? styleFlags | SHADOW : styleFlags & ~SHADOW);
	}

	public boolean getItalic() {
		if ((styleFlags & ITALIC) != 2) {
			return false;
		} else {
			return true;
		}
	}

	public boolean getShadow() {
		if ((styleFlags & SHADOW) != 32) {
			return false;
		} else {
			return true;
		}
	}

	public int getLength() {
		fontName.setHighByte(true);
		// Example: "Arial" as 16-bit text is 10 bytes plus 2 for count and flags, so length is 26
		// and 30 is returned with the 4-byte record header.
		length = 0xe + fontName.getLength();
		return length + 4;
	}

}
