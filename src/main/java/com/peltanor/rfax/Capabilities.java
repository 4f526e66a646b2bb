package com.peltanor.rfax;

/**
 * The capabilities a fax station announces (DIS) or selects (DCS) in the T.30 negotiation.
 * rate is the class 1 modulation (24, 48, 72, 96, 121, 145 ...), resolution 0 normal / 1 fine,
 * width the line width in pixels. In the byte form, bit n of the T.30 tables (1 based) is bit
 * 7-(n-1)%8 of byte (n-1)/8.
 */
public class Capabilities {
	public int rate = 96;
	public int vRate = 96;
	public int resolution = 0;
	public int width = 1728;
	public int huffman = 1;
	public boolean t4 = true;

	// T.30 bits 11-14 (data signalling rate) for each modulation
	static final int[] RATES = { 24, 48, 72, 96, 73, 97, 121, 145 };
	static final int[] RATE_BITS = { 0x0, 0x4, 0xC, 0x8, 0xD, 0x9, 0x5, 0x1 };
	static final int[] WIDTHS = { 1728, 2048, 2432 };

	static boolean bit(byte[] b, int n) {
		int i = (n - 1) / 8;
		return i < b.length && (b[i] & (0x80 >> ((n - 1) % 8))) != 0;
	}

	static void set(byte[] b, int n, boolean v) {
		int i = (n - 1) / 8;
		if (v) b[i] |= (byte)(0x80 >> ((n - 1) % 8));
	}

	public void decodeCapabilities(byte[] b) {
		t4 = bit(b, 10);
		int r = (bit(b, 11) ? 8 : 0) | (bit(b, 12) ? 4 : 0) | (bit(b, 13) ? 2 : 0) | (bit(b, 14) ? 1 : 0);
		for (int i = 0; i < RATE_BITS.length; i++)
			if (RATE_BITS[i] == r) rate = RATES[i];
		vRate = rate;
		resolution = bit(b, 15) ? 1 : 0;
		huffman = bit(b, 16) ? 2 : 1;
		int w = (bit(b, 17) ? 1 : 0) | (bit(b, 18) ? 2 : 0);
		width = WIDTHS[w < WIDTHS.length ? w : 0];
	}

	public byte[] encodeCapabilities() {
		byte[] b = new byte[3];
		set(b, 10, t4);
		int r = 0x8;
		for (int i = 0; i < RATES.length; i++)
			if (RATES[i] == rate) r = RATE_BITS[i];
		set(b, 11, (r & 8) != 0);
		set(b, 12, (r & 4) != 0);
		set(b, 13, (r & 2) != 0);
		set(b, 14, (r & 1) != 0);
		set(b, 15, resolution == 1);
		set(b, 16, huffman == 2);
		int w = width == 2048 ? 1 : width == 2432 ? 2 : 0;
		set(b, 17, (w & 1) != 0);
		set(b, 18, (w & 2) != 0);
		return b;
	}
}
