/*
 * Carries record 0x855 as an opaque 6-byte payload, copied byte for byte by input and output; the
 * no-argument constructor pre-allocates the buffer input fills.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Unknown record. 0X855
 */
public class Unknown8 extends Biff {

	byte[] data = new byte[6];

	public Unknown8() {
	}

	/**
	 * The array is used as given; output writes its first 6 bytes, so it needs at least 6.
	 */
	public Unknown8(byte[] data) {
		this.data = data;
		length = 6;
	}

	@Override
	final public int opcode() {
		return 0x855;
	}

	public void input(RandomAccessStream raf) throws IOException {
		for (int i = 0; i < 6; i++)
			data[i] = raf.readByte();
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);
		for (int i = 0; i < 6; i++)
			raf.writeByte(data[i]);
		return length + 4;
	}

}
