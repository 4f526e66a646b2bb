/*
 * Writes and reads one COLINFO record. super.output writes the 4-byte header, then six 16-bit
 * values follow, so output returns 16.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * COLINFO record: width, format and options of a range of columns.
 */
public class ColInfo extends Biff {

	short firstCol;
	short lastCol;
	/** width in 1/256 of a character */
	short width;
	short xfIndex;
	short flags;

	public ColInfo() {
		// The body is a fixed 12 bytes: five fields and one reserved short.
		length = 12;
	}

	public ColInfo(short firstCol, short lastCol, short width, short xfIndex, short flags) {
		this();
		this.firstCol = firstCol;
		this.lastCol = lastCol;
		this.width = width;
		this.xfIndex = xfIndex;
		this.flags = flags;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, firstCol);
		writeShort(out, lastCol);
		writeShort(out, width);
		writeShort(out, xfIndex);
		writeShort(out, flags);
		// The reserved short is written as zero so the body fills its declared 12 bytes.
		writeShort(out, 0);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		firstCol = readShort(in);
		lastCol = readShort(in);
		width = readShort(in);
		xfIndex = readShort(in);
		flags = readShort(in);
		// The reserved short is read and dropped so the stream stays aligned with the next record.
		readShort(in);
	}

	public final int opcode() {
		return 0x7d;
	}
}
