/*
 * Decides whether a user id and a license key string match, taking the pair either directly or
 * from a file of length-prefixed, byte-masked key/value entries that read() parses. check(uid,
 * byte[]) does the work: it unscrambles the key, masks the space-padded user id with the seed
 * bytes, parses two big-endian 64-bit words and an optional 5-byte tail, tests a checksum byte,
 * and finally compares the first 8 key bytes with the masked name. The static fields flags, tail
 * and userID keep the state of the last check. getFlags, isRegisterRequired and
 * getClusteringServers only read that state, so they are meaningful only after a check has reached
 * the parsing step.
 */
package jet.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class KeyChecker
{
    static long flags;
    static byte[] tail;
    private static int seed = -207148612;
    // placeholder key bytes
    private static byte[] mask = { 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Renders each byte as two uppercase hex digits, high nibble first, so 0x3C becomes "3C";
     * hexToBytes reverses this format.
     */
    private static String toString(byte[] data)
    {
        StringBuffer  buffer = new StringBuffer();
        for(int i = 0, n = data.length; i < n; i++)
        {
            byte c0 = (byte)((data[i] & 0xff) >> 4);
            buffer.append((char)(c0 > 9 ? (c0 - 10) + 'A' : c0 + '0'));

            byte c1 = (byte)(data[i] & 0x0f);
            buffer.append((char)(c1 > 9 ? (c1 - 10) + 'A' : c1 + '0'));
        }

        return buffer.toString();
    }

    /**
     * Expects two header ints, then an entry count, then for each entry a key and a value, each
     * stored as an int length followed by that many bytes. Returns null if either header int does
     * not match.
     */
    public static Hashtable read(InputStream is)
        throws IOException
    {
        DataInputStream in = new DataInputStream(is);

        if(in.readInt() != -1408258880)
            return null;

        if(in.readInt() != 1)
            return null;

        int count = in.readInt();

        // The two-slot array is reused for every entry because each slot is replaced with a new
        // array before it is read.
        byte[][] pair = new byte[2][];
        String key, value;
        Hashtable hash = new Hashtable();

        for(int i = 0; i < count; i++)
        {
            for(int j = 0; j < 2; j++)
            {
                pair[j] = new byte[in.readInt()];
                in.read(pair[j]);
                for(int k = 0; k < pair[j].length; k++)
                    pair[j][k] ^= 0xac0facc0;
            }

            key = new String(pair[0]);
            value = new String(pair[1]);

            hash.put(key, value);
        }

        in.close();

        return hash;
    }

    /**
     * Accepts only a 48-character string and packs each pair of uppercase hex digits into one
     * byte, giving the 24-byte key form; returns null for any other length.
     */
    private static byte[] hexToBytes(String password)
    {
        byte[] data = password.getBytes();
        if(data.length != 48)
            return null;

        byte c0, c1;
        byte[] keys = new byte[data.length / 2];
        for(int i = 0, n = data.length; i < n; i++)
        {
            c0 = data[i++];
            if(c0 > '9')
                c0 = (byte)((c0 - 'A' + 10) << 4);
            else
                c0 = (byte)((c0 - '0') << 4);

            c1 = data[i];
            if(c1 > '9')
                c1 = (byte)(c1 - 'A' + 10);
            else
                c1 = (byte)(c1 - '0');

            // The loop has already advanced i to the odd second digit, so i >> 1 is the pair
            // index; for example, i = 3 writes keys[1].
            keys[i >> 1] = (byte)(c0 | c1);
        }

        return keys;
    }

    public static boolean check(String uid, String password)
    {
        byte[] pwds = hexToBytes(password);
        // A string that is not 48 characters long is passed on as raw bytes, so only a
        // 47-character string can get past the length gate in check(uid, byte[]).
        if(pwds == null)
            pwds = password.getBytes();

        // userID is set before validation, so it holds the last uid tried even when the check
        // fails.
        userID = uid;

        return check(uid, pwds);
    }

    /**
     * Loads the "uid" and "password" entries from the file at path. Any exception, including the
     * one thrown when read() returns null, is printed and turns into false.
     */
    public static boolean check(String path)
    {
        boolean success = false;

        try
        {

            Hashtable hash = KeyChecker.read(new FileInputStream(path));
            String uid = (String)hash.get("uid");
            String passwd = (String)hash.get("password");

            KeyChecker.userID = uid;

            if(passwd != null && passwd.trim().length() != 0)
                success = KeyChecker.check(uid, passwd);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return success;
    }

    /**
     * Reverses one scrambling round of a 24-byte key in place, using mask for the XOR and swap
     * steps, and returns the same array.
     */
    private static byte[] decode(byte[] data)
    {
        for(int i = 0; i < 24; i++)
            data[i] ^= mask[7 - (i % 8)];

        // rotate each 3-byte group right by 5 bits
        for(int i = 0, offset = 0; i < 8; i++)
        {
            long m = 0;
            int start = offset;
            for(int k = 0; k < 3; k++)
                m = (m | data[offset++] & 0xff) << 8;

            long n = m >> 8;

            m = ((n & 0x1f) << 19) | (n >> 5);

            offset = start;
            for(int k = 2; k >= 0; k--)
                data[offset++] = (byte)(m >> 8 * k);
        }

        byte tmp;
        int k, j;
        // Each mask byte chooses two positions to swap: its high and low nibbles, each multiplied
        // by the byte's index mod 24. The swaps run from the last mask byte to the first.
        for(int i = mask.length - 1; i >= 0; i--)
        {
            j = (((mask[i] & 0xff) >> 4) *  (i)) % 24;
            k = (((mask[i] & 0xff) & 0x0f) * (i)) % 24;
            tmp = data[j];
            data[j] = data[k];
            data[k] = tmp;
        }

        for(int i = 0; i < data.length; i++)
            data[i] = (byte)((data[i] & 0xff) ^ (mask[i%8] & 0xff));


        return data;
    }

    public static String userID;
    public static String password;
    /**
     * Mutates key in place. Returns false for any length other than 24 or 47, and in that case
     * leaves flags and tail as the previous check set them.
     */
    private static boolean check(String uid, byte[] key)
    {
        int i, k;

        if(key == null || (key.length != 24 && key.length != 47))
            return false;

        // user id padded with spaces to 8 bytes
        byte[] name = new byte[8];

        for(i = 0; i < 8; i++)
            name[i] = ' ';

        byte[] uids = uid.getBytes();
        System.arraycopy(uids, 0, name, 0, uids.length > 8 ? 8 : uids.length);

        if(key.length == 24)
        {
            // rotate the whole key right by 3 bits, then unscramble
            for(i = 0; i < 17; i++)
            {
                byte r0 = key[23];
                for(k = 23; k > 0; k--)
                    key[k] = (byte)(((key[k] & 0xff) >> 3) | (((key[k - 1] & 0xff) << 5)));

                key[0] = (byte)(((key[0] & 0xff) >> 3) | ((r0 & 0xff) << 5));

                key = decode(key);
            }
        }
        else if(key.length >= 47)
        {
            key = BaseX.decode(key);
            if(key == null)
                return false;
        }

        if(true)
        {
            // The seed's bytes are XORed into the name starting with the least significant byte;
            // an arithmetic shift is used, so for a negative seed the bytes after the fourth are
            // 0xFF.
            int s = seed;
            for(i = 0; i < name.length; i++)
            {
                byte k0 = (byte)(s & 0xff);
                s >>= 8;
                name[i] ^= k0;
            }
        }


        k = 8;
        flags = 0;
        for(i = 0; i < 8; i++)
        {
            flags <<= 8;
            // flags is built big-endian from key bytes 8..15.
            flags |= key[k++] & 0xff;
        }
        long x = 0;
        // x is the sum of flags bytes 1..7, which are key bytes 8..14; the low byte, key[15], is
        // left out because it serves as the checksum in the short form.
        for(i = 1; i < 8; i++)
            x += (flags >> (8 * i)) & 0xff;

        long n = 0;
        for(i = 0; i < 8; i++)
            n = (n << 8) | (key[k++] & 0xff);

        long crc = 0;
        tail = new byte[5];
        // Only a decoded key of at least 29 bytes carries the tail at bytes 24..28. There tail[0]
        // is the checksum and bytes 1..4 are un-chained by XOR with their predecessors. Their
        // signed values are then added to x.
        if(key.length >= 29)
        {
            tail[0] = key[k++];
            crc |= ((tail[0] & 0xff));

            tail[1] = key[k++];
            tail[2] = key[k++];
            tail[3] = key[k++];
            tail[4] = key[k++];

            tail[4] ^= tail[3];
            tail[3] ^= tail[2];
            tail[2] ^= tail[1];
            tail[1] ^= crc;

            x += tail[4] + tail[3] + tail[2] + tail[1];
        }
        else
            crc = flags & 0xff;

        // The primary form passes when the low byte of x equals crc and the top nibble of flags is
        // 1. Otherwise the only other accepted form has crc equal to x + 2 mod 256.
        if((x & 0xff) != crc || ((flags >> 60) != 0x1))
        {
            if(((x & 0xff) + 1 & 0xff) == crc)
                return false;
            if(((x & 0xff) + 2 & 0xff) != crc)
                return false;


            // inc is n's low byte plus one, and the shifts copy it into all 8 bytes; for example,
            // inc 0x05 gives 0x0505050505050505.
            long inc = ((n & 0xff) + 1) & 0xff;
            long m = inc;
            m = (m << 8 * 1) | m;
            m = (m << 8 * 2) | m;
            m = (m << 8 * 3) | m;
            m = (m << 8 * 4) | m;
            m = (m << 8 * 5) | m;
            m = (m << 8 * 6) | m;

            flags ^= m;

            if(((flags >> 60) != 0x3) && ((flags >> 60) != 0x4))
                return false;

            // m becomes n with every byte except the lowest XORed with inc; the lowest is set back
            // to inc - 1, which is n's original low byte. Its top byte must then equal one plus
            // the sum of bytes 1..6.
            m = n ^ m;
            m >>= 8;
            m <<= 8;
            m |= (inc - 1) & 0xff;
            for(i = 1, x = 0; i < 7; i++)
                x += (m >> 8 * i) & 0xff;

            if((m >>> 56) != ((x + 1) & 0xff))
                return false;

            n = m << 8;
            // Shifting left and then right arithmetically replaces the top byte with copies of bit
            // 55.
            n = n >> 8;

            if(((n << 8) >>> 56) == (~(n & 0xff) & 0xff))
            {
                long d = n & 0xffffffffffffL;
                if (d < 911112652470L || d > 2541304720216L)
                    return false;
            }

            // In this form the name bytes are stored XORed with inc, so they are unmasked before
            // the final comparison.
            for(i = 0; i < 8; i++)
                key[i] ^= (byte)inc;
        }

        byte[] crcs = name;
        for(i = 0; i < 8; i++)
        {
            if(i >= crcs.length)
            {
                if(key[i] != 32)
                    return false;
            }
            else if(key[i] != crcs[i])
                return false;
        }

        return true;
    }

    /**
     * Returns 0xff when the un-chained tail[3] is 1, and otherwise 0. A 24-byte key leaves the
     * tail all zero, so it gives 0. tail is null until a check reaches the parsing step.
     */
    public static int getClusteringServers()
    {
        return ((tail[3] & 0xff) == 1 ? 0xff : 0);
    }

    public KeyChecker()
    {
    }

    /**
     * The flags of the last key checked; 0 before any check.
     */
    public static long getFlags()
    {
        return flags;
    }

    /**
     * Reports bit 0x10 of the last flags. flags is 0 before any parse, which gives false.
     */
    public static boolean isRegisterRequired()
    {
        if(flags == 0)
            return false;

        return ((flags & 0x10) != 0);
    }

    public static void main(String[] args)
    {
        try
        {
            boolean status = false;
            if(args.length == 2)
            {
                status = check(args[0], args[1]);
            }
            else if(args.length == 1)
            {
                String home = args[0];
                // A separator is appended only when missing, so a home path with or without a
                // trailing separator yields the same file path.
                home = home.endsWith(File.separator) ? home : home + File.separator;
                status = check(home + rpRW.FILE_PATH);
            }
            else
            {
                System.out.println("Usage: jet.util.KeyChecker uid password\r\n" +
                                   "   or: jet.util.KeyChecker %JReport Home%");
                return;
            }

            if(status)
            {
                System.out.println("OK");
                System.out.println("clustering server = " + getClusteringServers());
            }
            else
                System.out.println("Invalid password");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
