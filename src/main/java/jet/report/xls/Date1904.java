/*
 * Writes and reads the DATE1904 record, whose 2-byte body is the date-system flag. output returns
 * 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * DATE1904 record: 1 when dates count from 1904, 0 when from 1900.
 */
public class Date1904 extends Biff {

	/**
	 * Stays 0 (the 1900 system) unless it is read.
	 */
	short value;

	public Date1904() {
		length = 2;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, value);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		value = readShort(in);
	}

	public final int opcode() {
		return 0x22;
	}
}
