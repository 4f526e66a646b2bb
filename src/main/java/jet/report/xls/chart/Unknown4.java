/*
 * Carries record 0x853 as an opaque 6-byte payload, copied byte for byte by input and output; the
 * no-argument constructor pre-allocates the buffer input fills.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Unknown record. 0X853
 */
public class Unknown4 extends Biff {

	byte[] data = new byte[6];

	public Unknown4() {
	}

	/**
	 * The array is used as given; output writes its first 6 bytes, so it needs at least 6.
	 */
	public Unknown4(byte[] data) {
		this.data = data;
		length = 6;
	}

	@Override
	final public int opcode() {
		return 0x853;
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
