/*
 * Writes a BIFF record with opcode 0xE whose 2-byte body is the precision short; output returns
 * the body length plus 4, which is 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Precision extends Biff {
	short precision;

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, precision);
		return length + 4;
	}

	public final int opcode() {
		return 0xE;
	}

	public Precision() {
		length = 2;
	}

}
