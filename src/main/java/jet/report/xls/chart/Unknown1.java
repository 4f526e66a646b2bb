/*
 * Round-trips record 0x105f, whose whole payload is the single short param: output writes it after
 * the Biff header and input reads it back. Only the param constructor sets length, to 2.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Unknown record. 0X105F
 */
public class Unknown1 extends Biff {

	short param;

	public Unknown1() {
	}

	public Unknown1(short param) {
		length = 2;
		this.param = param;
	}

	@Override
	final public int opcode() {
		return 0x105f;
	}

	public void input(RandomAccessStream raf) throws IOException {
		param = readShort(raf);
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);
		writeShort(raf, param);
		return length + 4;
	}

}
