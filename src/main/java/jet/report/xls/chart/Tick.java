/*
 * Holds one axis tick record, opcode 0x101e. output writes it and input reads it back in the same
 * fixed 30-byte payload layout. The byte fields, color, colorIndex and rotation are plain values.
 * flags packs several options as bits, and each setter/getter pair changes or tests only its own
 * bits. The two full constructors set length to 30. The no-argument constructor leaves length
 * unset, and input fills the fields without touching it.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class Tick extends Biff
{
    public static final byte NONE = 0;

    public static final byte INSIDE = 1;

    public static final byte OUTSIDE = 2;

    public static final byte CROSS = 3;

    public static final byte SHOWNONE = 0;

    public static final byte LOWAREA = 1;

    public static final byte HIGHAREA = 2;

    public static final byte NEXTAXIS = 3;

    public static final byte TRANSPARENT = 1;

    public static final byte OPAQUE = 2;

    /**
     * These are masks within flags: bit 0 is AUTOCOLOR, bit 1 is AUTOBG, bits 2 to 4 (mask 0x1c)
     * hold one of the rotation codes below, and bit 5 is AUTOROT.
     */
    public static final short AUTOCOLOR = 1;

    public static final short AUTOBG = 2;

    public static final short DEFAULT = -29;

    /**
     * These rotation codes are already shifted into bits 2 to 4, so setRot can OR them into flags
     * directly and getRot returns them unchanged.
     */
    public static final short NOROTATION = 0;

    public static final short UPRIGHT = 4;

    public static final short ROT90COUNTERCLOCK = 8;

    public static final short ROT90CLOCK = 12;

    public static final short AUTOROT = 32;

    byte tickMajor;

    byte tickMinor;

    byte tlt;

    byte bgMode;

    int color;

    short flags;

    short colorIndex;

    /**
     * This is separate from the rotation bits in flags. It is written as its own trailing short,
     * and setRot or getRot never update or read it.
     */
    short rotation;

    public Tick()
    {
    }

    public Tick(byte tickMajor, byte tickMinor, byte tlt, byte bgMode,
            int color, short flags, short colorIndex, short rotation)
    {
        this.tickMajor = tickMajor;
        this.tickMinor = tickMinor;
        this.tlt = tlt;
        this.bgMode = bgMode;
        this.color = color;
        this.flags = flags;
        this.colorIndex = colorIndex;
        this.rotation = rotation;

        length = 30;
    }

    /**
     * This works like the full constructor, but colorIndex comes from asking sh for the index of
     * color, and rotation stays 0.
     */
    public Tick(byte tickMajor, byte tickMinor, byte tlt, byte bgMode,
            int color, short flags, GlobalWorksheet sh)
    {
        this.tickMajor = tickMajor;
        this.tickMinor = tickMinor;
        this.tlt = tlt;
        this.bgMode = bgMode;
        this.color = color;
        this.flags = flags;
        this.colorIndex = (short)sh.getColorIndex(color);

        length = 30;
    }

    public void setTickMajor(byte tickMajor)
    {
        this.tickMajor = tickMajor;
    }

    public byte getTickMajor()
    {
        return tickMajor;
    }

    public void setTickMinor(byte tickMinor)
    {
        this.tickMinor = tickMinor;
    }

    public byte getTickMinor()
    {
        return tickMinor;
    }

    public void setTlt(byte tlt)
    {
        this.tlt = tlt;
    }

    public byte getTlt()
    {
        return tlt;
    }

    public void setBgMode(byte bgMode)
    {
        this.bgMode = bgMode;
    }

    public byte getBgMode()
    {
        return bgMode;
    }

    public void setAutoColor(boolean autoColor)
    {
        // This sets or clears only the AUTOCOLOR bit. The cast back to short is needed because the
        // bitwise result is an int.
        flags = (short)(autoColor ? flags | AUTOCOLOR : flags & ~AUTOCOLOR);
    }

    public boolean isAutoColor()
    {
        return (flags & AUTOCOLOR) == AUTOCOLOR;
    }

    public void setAutoBg(boolean autoBg)
    {
        flags = (short)(autoBg ? flags | AUTOBG : flags & ~AUTOBG);
    }

    public boolean isAutoBg()
    {
        return (flags & AUTOBG) == AUTOBG;
    }

    public void setRot(short rot)
    {
        // The old bits 2 to 4 are cleared first so the previous rotation does not merge with the
        // new one. rot is ORed in unmasked, so it should be one of the rotation constants. For
        // example, flags 0x0023 with ROT90CLOCK (12) becomes 0x002f, and getRot then returns 12.
        flags &= ~0x001c;
        flags |= rot;
    }

    public short getRot()
    {
        return (short)(flags & 0x001c);
    }

    public void setAutoRot(boolean autoRot)
    {
        flags = (short)(autoRot ? flags | AUTOROT : flags & ~AUTOROT);
    }

    public boolean isAutoRot()
    {
        return (flags & AUTOROT) == AUTOROT;
    }

    public int output(RandomAccessStream raf) throws IOException
    {
        super.output(raf);
        raf.writeByte(tickMajor);
        raf.writeByte(tickMinor);
        raf.writeByte(tlt);
        raf.writeByte(bgMode);
        writeInt(raf, color);
        // Sixteen zero bytes fill the reserved area that input skips. The payload is 4 single
        // bytes + 4 for color + 16 reserved + 3 shorts = 30 bytes, which matches length.
        writeInt(raf, 0);
        writeInt(raf, 0);
        writeInt(raf, 0);
        writeInt(raf, 0);
        writeShort(raf, flags);
        writeShort(raf, colorIndex);
        writeShort(raf, rotation);
        // This returns the payload size plus 4, the same count that every record's output in these
        // files returns.
        return length + 4;
    }

    public void input(RandomAccessStream raf) throws IOException
    {
        tickMajor = raf.readByte();
        tickMinor = raf.readByte();
        tlt = raf.readByte();
        bgMode = raf.readByte();
        color = readInt(raf);

        // The 16 reserved bytes are discarded so that flags, colorIndex and rotation are read from
        // the offsets output wrote them to.
        readInt(raf);
        readInt(raf);
        readInt(raf);
        readInt(raf);
        flags = readShort(raf);
        colorIndex = readShort(raf);
        rotation = readShort(raf);
    }

    public short getRotation()
    {
        return rotation;
    }

    public void setRotation(short rotation)
    {
        this.rotation = rotation;
    }

    public final int opcode()
    {
        return 0x101e;
    }
}
