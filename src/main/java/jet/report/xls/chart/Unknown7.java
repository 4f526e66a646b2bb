/*
 * Carries record 0x854 as an opaque 12-byte payload, copied byte for byte by input and output; the
 * no-argument constructor pre-allocates the buffer input fills.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Unknown record. 0X854
 */
public class Unknown7 extends Biff {

	byte[] data = new byte[12];

	public Unknown7() {
	}

	/**
	 * The array is used as given; output writes its first 12 bytes, so it needs at least 12.
	 */
	public Unknown7(byte[] data) {
		this.data = data;
		length = 12;
	}

	@Override
	final public int opcode() {
		return 0x854;
	}

	public void input(RandomAccessStream raf) throws IOException {
		for (int i = 0; i < 12; i++)
			data[i] = raf.readByte();
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);
		for (int i = 0; i < 12; i++)
			raf.writeByte(data[i]);
		return length + 4;
	}

}
