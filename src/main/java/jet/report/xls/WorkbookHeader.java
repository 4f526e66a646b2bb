/*
 * Builds the fixed 512-byte header of the compound file that Workbook writes first. The
 * constructor fills the signature and constant fields, WorkbookFooter.check then patches the
 * sector counts, start sectors and BAT array through writeInt, and output copies the buffer
 * unchanged.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class for workbook's header.
 * Provides functions to write OLE files.
 */
public class WorkbookHeader implements DataConstants {

	public static final int HEADERLENGTH = 512;
	public static final long SIGNATURE = -2226271756974174256L;
	public static final int BATCOUNTOFFSET = 44;
	public static final int PROPERTYSTARTOFFSET = 48;
	public static final int SBATSTARTOFFSET = 60;
	public static final int XBATSTARTOFFSET = 68;
	public static final int XBATCOUNTOFFSET = 72;
	public static final int BATARRAYOFFSET = 76;
	public static final int MAXBATSINHEADER = 109;

	byte[]			buffer = new byte[HEADERLENGTH];

	int writeLong(int offset, long value) {
		long l = value;
		for(int i = offset, j = offset + 8; i < j; i++, l >>= 8)
			buffer[i] = (byte)(l & 0xFF);
		return 8;
	}

	/**
	 * Writes the low length bytes of value little-endian, e.g. 0x3B with length 2 gives 3B 00; the
	 * sign-extended long makes -2 become FE FF FF FF.
	 */
	int writeInt(int offset, int value, int length) {
		long l = value;
		for(int i = offset, j = offset + length; i < j; i++, l >>= 8)
			buffer[i] = (byte)(l & 0xFF);
		return length;
	}

	/**
	 * Outputs the workbook header to the specified stream.
	 * @param stream the stream to output workbook header
	 */
	void output(OutputStream stream) throws IOException {
		stream.write(buffer);
	}

	/**
	 * Constructor. Creates new Workbook's Header instance.
	 */
	public WorkbookHeader() {
		int i = writeLong(0, SIGNATURE);
		int i1 = 4;
		while (--i1 >= 0) {
			i += writeInt(i, 0, 4);
		}
		i += writeInt(i, 0x3B, 2);
		i += writeInt(i, 3, 2);
		i += writeInt(i, 0xFFFE, 2);
		i += writeInt(i, 9, 2);
		i += writeInt(i, 6, 4);
		i += writeInt(i, 0, 4);
		i += writeInt(i, 0, 4);
		// These fixed offsets equal the running i here (44, 48, 60, 68, 72), so adding to i keeps
		// the position in step.
		i += writeInt(BATCOUNTOFFSET, 0, 4);
		i += writeInt(PROPERTYSTARTOFFSET, -2, 4);
		i += writeInt(i, 0, 4);
		i += writeInt(i, 0x00001000, 4);
		i += writeInt(SBATSTARTOFFSET, -2, 4);
		i += writeInt(i, 1, 4);
		i += writeInt(XBATSTARTOFFSET, -2, 4);
		i += writeInt(XBATCOUNTOFFSET, 0, 4);
		// Fills bytes 76 to 511, the 109 four-byte BAT slots, with -1 until check overwrites the
		// slots it uses.
		while (i < buffer.length) {
			buffer[i++] = (byte) 0xFF;
		}
	}
}
