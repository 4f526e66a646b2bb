/*
 * Carries record 0x857 as an opaque 16-byte payload, copied byte for byte by input and output; the
 * no-argument constructor pre-allocates the buffer input fills.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Unknown record. 0X857
 */
public class Unknown9 extends Biff {

	byte[] data = new byte[16];

	public Unknown9() {
	}

	/**
	 * The array is used as given; output writes its first 16 bytes, so it needs at least 16.
	 */
	public Unknown9(byte[] data) {
		this.data = data;
		length = 16;
	}

	@Override
	final public int opcode() {
		return 0x857;
	}

	public void input(RandomAccessStream raf) throws IOException {
		for (int i = 0; i < 16; i++)
			data[i] = raf.readByte();
	}

	public int output(RandomAccessStream raf) throws IOException {
		super.output(raf);
		for (int i = 0; i < 16; i++)
			raf.writeByte(data[i]);
		return length + 4;
	}

}
