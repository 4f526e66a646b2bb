/*
 * Cell record holding a double written as its 64-bit IEEE bits after the Blank cell fields. The
 * constructor sets length to 14 (6 cell bytes plus 8 value bytes), so output returns 18; input
 * reads the same layout back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * BNumber
 */
public class BNumber extends Blank {
	double value;

	public void setValue(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);
		writeLong(out, Double.doubleToLongBits(value));
		return length + 4;
	}

	public BNumber(int row, int column, int xfIndex, double value) {

		super(row, column, xfIndex);
		this.length = 14;
		this.value = value;
	}

	BNumber() {}

	public void input(RandomAccessStream in) throws IOException {
		row = readShort(in);
		col = readShort(in);
		ixfe = readShort(in);
		value = Double.longBitsToDouble(readLong(in));
	}

	public final int opcode() {
		// NUMBER record
		return 515;
	}

}
