/*
 * Turns a byte array, or an image's pixel bytes, into an int by hashing it with a MessageDigest
 * and folding the digest bytes with the 31 * h + b rule. Each instance holds one digest object, so
 * an instance should not be used from several threads at once.
 */
package jet.util;

import java.awt.Image;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestMaker
{
    public static String DEFAULT_ALG = "SHA-1";

    MessageDigest digest;

    /**
     * digest() resets the digest after each call, so successive calls hash their inputs
     * independently. The bytes are folded in as signed values.
     */
    public int gen(byte[] b)
    {
        int h = 0;

        digest.update(b);

        b = digest.digest();

        for(int i = 0, k = b.length; i < k; i++)
        {
            h = 31 * h + b[i];
        }

        return h;
    }

    public int gen(Image im)
    {
        // Hashes the bytes returned by ByteArrayConsumer.getPixels for the image.
        return gen(new ByteArrayConsumer(im).getPixels());
    }

    public MessageDigestMaker()
    {
        this(DEFAULT_ALG);
    }

    public MessageDigestMaker(String alg)
    {
        try
        {
            digest = MessageDigest.getInstance(alg);
        }
        catch(NoSuchAlgorithmException ex)
        {
            // digest stays null for an unknown algorithm
        }
    }

    public Integer generate(byte[] b)
    {
        return new Integer(gen(b));
    }

    public Integer generate(Image im)
    {
        return generate(new ByteArrayConsumer(im).getPixels());
    }

}
