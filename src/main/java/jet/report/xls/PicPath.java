/*
 * Builds, writes and reads one picture path record. The record is a short id, an int body length
 * and a run of shorts, plus an optional path written as two bytes per char followed by a zero
 * short.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class PicPath {
	short id;
	int len;
	short[] values;

	char[] chars;

	/**
	 * Returns len + 6, which is the body plus 2 bytes of id and 4 bytes of len. For example, 30
	 * shorts and the path "ab" give len 66 and a return value of 72.
	 */
	int output(RandomAccessStream out, Biff biff) throws IOException {
		biff.writeShort(out, id);
		biff.writeInt(out, len);
		for (int i = 0; i < values.length; i++) {
			biff.writeShort(out, values[i]);
		}
		
		if (chars != null) {
			byte[] bs = new byte[chars.length * 2];
			int j = 0;
			for (int i = 0; i < chars.length; i++) {
				bs[j++] = (byte) (chars[i] & 0xff);
				bs[j++] = (byte) (chars[i] >> 8);
			}
			out.writeByteArray(bs);
			biff.writeShort(out, (short)0);
		}
		return len + 6;
	}

	public PicPath() {
	}

	public PicPath(short[] values) {
		this.values = values;
		id = (short) 0xF00B;
		len = (short) (values.length * 2);
	}

	public PicPath(short[] values, String path) {
		this.id = (short) 0xF00B;
		this.values = values;
		int l = path == null ? 0 : path.length();
		if (path != null) {
			chars = new char[l];
			path.getChars(0, l, chars, 0);
			// Writes the path's byte count plus the 2-byte terminator into slot 4 of the caller's
			// array, so values must hold at least five elements.
			values[4] = (short) (l * 2 + 2);
		}
		len = values.length * 2 + ((path == null)? 0 : (l*2+2));

	}

	void input(RandomAccessStream in, Biff biff, boolean shortPath, boolean isUnicode) throws IOException {
		id = biff.readShort(in);
		len = biff.readInt(in);
		if (!shortPath) {
			if (isUnicode) {
				values = new short[30];
			} else {
				values = new short[27];
			}
		} else {
			values = new short[30];
		}

		for (int i = 0; i < values.length; i++) {
			values[i] = biff.readShort(in);
		}
		// The text size is what remains after the shorts, the 2-byte terminator and the count in
		// slot 28 (Unicode) or slot 25. For example, len 80 with 30 shorts and slot 28 = 10 gives
		// 8 bytes, which is 4 chars.
		int l = (len- values.length*2-2 - (isUnicode? values[28] : values[25]));
		if (l > 0) {
			byte[] bs = in.readByteArray(l);
			chars = new char[l/2];
			for (int j = 0; j < l/2; j ++) {
				// Only the low byte of each pair becomes a char; the high byte is skipped.
				chars[j] = (char)(bs[j*2] & 0xff);
			}
			// Consumes the zero short that output writes after the text.
			biff.readShort(in);
		}
	}

	int getLength() {
		return len + 6;
	}
}
