package com.mirevo.util;

/**
 * Converts between Unicode encodings.
 */
public class UnicodeConverter
{
	/**
	 * Big-endian UTF-16 bytes (as in the name table of a font) to UTF-8 bytes; surrogate pairs
	 * become one four byte sequence.
	 */
	public static byte[] ConvertUTF16toUTF8(byte[] utf16)
	{
		StringBuffer sb = new StringBuffer(utf16.length / 2);
		for (int i = 0; i + 1 < utf16.length; i += 2)
			sb.append((char)(((utf16[i] & 0xff) << 8) | (utf16[i + 1] & 0xff)));
		try {
			return sb.toString().getBytes("UTF8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
