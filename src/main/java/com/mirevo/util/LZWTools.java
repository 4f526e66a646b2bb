package com.mirevo.util;

import java.io.ByteArrayOutputStream;

/**
 * LZW compression as GIF uses it.
 */
public class LZWTools
{
	/**
	 * Compresses color indexes of colorBits bits into the GIF89a image data (without the minimum
	 * code size byte and the sub-block lengths): variable length codes of up to 12 bits, packed
	 * from the lowest bit, starting with a clear code and ending with the end code. The table is
	 * cleared when it is full.
	 */
	public static byte[] compressDataForGIF89(byte[] pixels, int colorBits)
	{
		int clear = 1 << colorBits;
		int end = clear + 1;
		ByteArrayOutputStream out = new ByteArrayOutputStream(pixels.length / 2 + 16);
		// codes of strings: key (prefix code << 8 | next index) -> code
		java.util.Hashtable table = new java.util.Hashtable();
		int codeSize = colorBits + 1;
		int next = end + 1;
		int acc = 0;
		int accBits = 0;

		int[] state = {acc, accBits};
		emit(out, state, clear, codeSize);
		if (pixels.length == 0)
		{
			emit(out, state, end, codeSize);
			flush(out, state);
			return out.toByteArray();
		}
		int prefix = pixels[0] & ((1 << colorBits) - 1);
		for (int i = 1; i < pixels.length; i++)
		{
			int c = pixels[i] & ((1 << colorBits) - 1);
			Integer key = new Integer((prefix << 8) | c);
			Integer code = (Integer)table.get(key);
			if (code != null)
			{
				prefix = code.intValue();
				continue;
			}
			emit(out, state, prefix, codeSize);
			if (next < 4096)
			{
				table.put(key, new Integer(next));
				if (next == (1 << codeSize) && codeSize < 12)
					codeSize++;
				next++;
			}
			else
			{
				emit(out, state, clear, codeSize);
				table.clear();
				codeSize = colorBits + 1;
				next = end + 1;
			}
			prefix = c;
		}
		emit(out, state, prefix, codeSize);
		emit(out, state, end, codeSize);
		flush(out, state);
		return out.toByteArray();
	}

	static void emit(ByteArrayOutputStream out, int[] state, int code, int size)
	{
		state[0] |= code << state[1];
		state[1] += size;
		while (state[1] >= 8)
		{
			out.write(state[0] & 0xff);
			state[0] >>>= 8;
			state[1] -= 8;
		}
	}

	static void flush(ByteArrayOutputStream out, int[] state)
	{
		if (state[1] > 0)
			out.write(state[0] & 0xff);
		state[0] = 0;
		state[1] = 0;
	}
}
