/*
 * Stores an axis value range, opcode 0x101f, as five doubles and a flags short. output serializes
 * them as a fixed 42-byte payload, and input reads them back in the same order. Each flag constant
 * is one bit of flags, and every setter/getter pair sets, clears or tests just its own bit,
 * leaving the others as they were. Only the full constructor sets length. The no-argument
 * constructor leaves it unset for the input path.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Contains information for position and dealing with axis length of Chart Group
 * 
 */
public class ValueRange extends Biff {
    /**
     * These are single-bit masks, bits 0 to 7 in order, and they can be combined with | when
     * passed to the constructor. For example, AUTOMIN | AUTOMAX gives 3.
     */
    public static final short AUTOMIN = 1;

    public static final short AUTOMAX = 2;

    public static final short AUTOMAJOR = 4;

    public static final short AUTOMINOR = 8;

    public static final short AUTOCROSS = 16;

    public static final short LOGSCALE = 32;

    public static final short REVERSE = 64;

    public static final short MAXCROSS = 128;

    double min;

    double max;

    double major;

    double minor;

    double cross;

    short flags;

    public ValueRange()
    {
    }

    public ValueRange(double min, double max, double major, double minor,
            double cross, short flags)
    {
        this.min = min;
        this.max = max;
        this.major = major;
        this.minor = minor;
        this.cross = cross;
        this.flags = flags;

        // The payload is five 8-byte doubles plus a 2-byte flags value, 5 x 8 + 2 = 42.
        length = 42;
    }

    public void setAutoMin(boolean autoMin)
    {
        // This sets or clears only bit 0. The short cast is required because the expression is an
        // int. With flags 3, setAutoMin(false) leaves 2.
        flags = (short)(autoMin ? flags | AUTOMIN : flags & ~AUTOMIN);
    }

    public boolean isAutoMin()
    {
        return (flags & AUTOMIN) == AUTOMIN;
    }

    public void setAutoMax(boolean autoMax)
    {
        flags = (short)(autoMax ? flags | AUTOMAX : flags & ~AUTOMAX);
    }

    public boolean isAutoMax()
    {
        return (flags & AUTOMAX) == AUTOMAX;
    }

    public void setAutoMajor(boolean autoMajor)
    {
        flags = (short)(autoMajor ? flags | AUTOMAJOR : flags & ~AUTOMAJOR);
    }

    public boolean isAutoMajor()
    {
        return (flags & AUTOMAJOR) == AUTOMAJOR;
    }

    public void setAutoMinor(boolean autoMinor)
    {
        flags = (short)(autoMinor ? flags | AUTOMINOR : flags & ~AUTOMINOR);
    }

    public boolean isAutoMinor()
    {
        return (flags & AUTOMINOR) == AUTOMINOR;
    }

    public void setAutoCross(boolean autoCross)
    {
        flags = (short)(autoCross ? flags | AUTOCROSS : flags & ~AUTOCROSS);
    }

    public boolean isAutoCross()
    {
        return (flags & AUTOCROSS) == AUTOCROSS;
    }

    public void setLogScale(boolean logScale)
    {
        flags = (short)(logScale ? flags | LOGSCALE : flags & ~LOGSCALE);
    }

    public boolean isLogScale()
    {
        // Only the LOGSCALE bit decides the result, so flags 0x23 reports true here while also
        // reporting true for isAutoMin and isAutoMax.
        return (flags & LOGSCALE) == LOGSCALE;
    }

    public void setReverse(boolean reverse)
    {
        flags = (short)(reverse ? flags | REVERSE : flags & ~REVERSE);
    }

    public boolean isReverse()
    {
        return (flags & REVERSE) == REVERSE;
    }

    public void setMaxCross(boolean maxCross)
    {
        flags = (short)(maxCross ? flags | MAXCROSS : flags & ~MAXCROSS);
    }

    public boolean isMaxCross()
    {
        return (flags & MAXCROSS) == MAXCROSS;
    }

    public int output(RandomAccessStream raf) throws IOException
    {
        super.output(raf);
        // Each double is written as its raw IEEE 754 bit pattern, 8 bytes apiece, and input turns
        // those bits back with longBitsToDouble. This keeps values such as NaN or -0.0 intact
        // through a round trip.
        writeLong(raf, Double.doubleToLongBits(min));
        writeLong(raf, Double.doubleToLongBits(max));
        writeLong(raf, Double.doubleToLongBits(major));
        writeLong(raf, Double.doubleToLongBits(minor));
        writeLong(raf, Double.doubleToLongBits(cross));

        writeShort(raf, flags);
        return length + 4;
    }

    public void input(RandomAccessStream raf) throws IOException
    {
        // Fields are read in the same order output writes them. Changing the order on either side
        // would shift every later value by 8 bytes.
        min = Double.longBitsToDouble(readLong(raf));
        max = Double.longBitsToDouble(readLong(raf));
        major = Double.longBitsToDouble(readLong(raf));
        minor = Double.longBitsToDouble(readLong(raf));
        cross = Double.longBitsToDouble(readLong(raf));

        flags = readShort(raf);
    }

    public final int opcode()
    {
        return 0x101f;
    }
}
