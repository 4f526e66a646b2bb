/*
 * Writes and reads the DEFCOLWIDTH record, whose 2-byte body is the width. output returns 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * DEFCOLWIDTH record: the default column width in characters.
 */
public class DefColWidth extends Biff {

	/**
	 * Stays 0 unless it is read from a stream.
	 */
	short width;

	public DefColWidth() {
		length = 2;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, width);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		width = readShort(in);
	}

	public final int opcode() {
		return 0x55;
	}
}
