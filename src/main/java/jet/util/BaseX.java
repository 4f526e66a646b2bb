package jet.util;

/**
 * Base-32 text of the long install keys: each character carries 5 bits, high bits first, from
 * the alphabet below (case is ignored); left over bits at the end are dropped.
 */
public class BaseX
{
    static final String alphabet = "0123456789ABCDEFGHJKMNPQRSTVWXYZ";

    /**
     * Decodes key text (as bytes); null when a character is not in the alphabet.
     */
    public static byte[] decode(byte[] text)
    {
        byte[] out = new byte[text.length * 5 / 8];
        int accum = 0, bits = 0, index = 0;
        for (int i = 0; i < text.length; i++)
        {
            int v = alphabet.indexOf(Character.toUpperCase((char)(text[i] & 0xFF)));
            if (v < 0)
                return null;
            accum = (accum << 5) | v;
            bits += 5;
            if (bits >= 8)
            {
                bits -= 8;
                out[index++] = (byte)(accum >> bits);
                accum &= (1 << bits) - 1;
            }
        }
        return out;
    }
}
