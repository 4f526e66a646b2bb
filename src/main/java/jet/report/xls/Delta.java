package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * DELTA record: the largest change for iterative calculation, an IEEE double.
 */
public class Delta extends Biff {

	double maxChange;

	public Delta() {
		length = 8;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeLong(out, Double.doubleToLongBits(maxChange));
		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		maxChange = Double.longBitsToDouble(readLong(in));
	}

	public final int opcode() {
		return 0x10;
	}
}
