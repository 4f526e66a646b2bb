package jet.util;

/**
 * File format versions are ints: the major number in the high 16 bits, the minor in the low
 * (0x1000B is 1.11).
 */
public class VersionTools
{
    public static int getMajorVersion(int version)
    {
        return version >>> 16;
    }

    public static int getMinorVersion(int version)
    {
        return version & 0xFFFF;
    }
}
