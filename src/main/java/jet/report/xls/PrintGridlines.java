/*
 * Reads and writes a BIFF record with opcode 0x2B holding one short, the gridlines value. output
 * writes the base record part first, then the short, and returns 6 with the preset length.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class PrintGridlines extends Biff {
	short gridlines;

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeShort(out, gridlines);
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		gridlines = readShort(in);
	}

	public final int opcode() {
		return 0x2B;
	}

	public PrintGridlines() {
		length = 2;
	}

}
