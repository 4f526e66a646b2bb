/*
 * Converts between raw bytes and Base64 text. Encoding packs each group of three input bytes into
 * a 24-bit value and writes four alphabet characters, padding with '=' when the final group is
 * short. Decoding relies on the reverse lookup table filled once in the static block, skips
 * non-alphabet bytes, and unpacks six bits per character into whole bytes.
 */
package jet.util;

/**
 * Base64 encoding and decoding (RFC 2045 alphabet, with '=' padding, no line breaks).
 */
public class Base64
{
    static final char[] alphabet =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    static final byte[] codes = new byte[256];

    static
    {
        // -1 marks bytes outside the alphabet so decode can skip them.
        for (int i = 0; i < 256; i++)
            codes[i] = -1;
        for (int i = 0; i < alphabet.length; i++)
            codes[alphabet[i]] = (byte)i;
    }

    public static byte[] encode(String s)
    {
        return encode(s.getBytes());
    }

    public static byte[] encode(byte[] data)
    {
        // Rounds up to whole four-character groups, so 5 input bytes give ((5+2)/3)*4 = 8 output
        // bytes.
        byte[] out = new byte[((data.length + 2) / 3) * 4];
        int index = 0;
        for (int i = 0; i < data.length; i += 3)
        {
            // Masking with 0xFF stops negative bytes from sign-extending into the upper bits.
            int val = (0xFF & data[i]) << 16;
            boolean two = i + 1 < data.length, three = i + 2 < data.length;
            if (two)
                val |= (0xFF & data[i + 1]) << 8;
            if (three)
                val |= (0xFF & data[i + 2]);
            out[index++] = (byte)alphabet[(val >> 18) & 0x3F];
            out[index++] = (byte)alphabet[(val >> 12) & 0x3F];
            // A one-byte final group yields only two real characters, so both the third and fourth
            // characters become '='.
            out[index++] = (byte)(two ? alphabet[(val >> 6) & 0x3F] : '=');
            out[index++] = (byte)(three ? alphabet[val & 0x3F] : '=');
        }
        return out;
    }

    public static byte[] decode(String s)
    {
        return decode(s.getBytes());
    }

    /**
     * Characters outside the alphabet (line breaks, padding) are skipped.
     */
    public static byte[] decode(byte[] data)
    {
        int len = 0;
        for (int i = 0; i < data.length; i++)
            if (codes[data[i] & 0xFF] >= 0)
                len++;
        // Each valid character carries 6 bits, so 6 characters give 6*3/4 = 4 bytes, and leftover
        // bits short of a byte are dropped.
        byte[] out = new byte[len * 3 / 4];
        int shift = 0, accum = 0, index = 0;
        for (int i = 0; i < data.length; i++)
        {
            int value = codes[data[i] & 0xFF];
            if (value < 0)
                continue;
            accum = (accum << 6) | value;
            shift += 6;
            // Emits a byte once 8 bits are pending, and & 0xFF keeps just that byte from the
            // growing accumulator.
            if (shift >= 8)
            {
                shift -= 8;
                out[index++] = (byte)((accum >> shift) & 0xFF);
            }
        }
        return out;
    }
}
