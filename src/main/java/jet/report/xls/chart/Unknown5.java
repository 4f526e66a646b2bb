/*
 * Carries record 0x856 as an opaque 10-byte payload, copied byte for byte by input and output; the
 * no-argument constructor pre-allocates the buffer input fills.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Unknown record. 0X856
 */
public class Unknown5 extends Biff {

	byte[] data = new byte[10];

	public Unknown5() {
	}

	/**
	 * The array is used as given; output writes its first 10 bytes, so it needs at least 10.
	 */
	public Unknown5(byte[] data) {
		this.data = data;
		length = 10;
	}

	@Override
	final public int opcode() {
		return 0x856;
	}

	public void input(RandomAccessStream raf) throws IOException {
		for (int i = 0; i < 10; i++)
			data[i] = raf.readByte();
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);
		for (int i = 0; i < 10; i++)
			raf.writeByte(data[i]);
		return length + 4;
	}

}
