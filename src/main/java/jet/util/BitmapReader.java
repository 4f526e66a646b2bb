/*
 * Decodes an uncompressed DIB into an ARGB int array wrapped in a MemoryImageSource. The
 * constructor reads the header in its 12-byte core form or its 40-byte-or-longer info form, then
 * reads a palette when there are 8 or fewer bits per pixel. It skips ahead to the pixels when a
 * gap is given and unpacks the image row by row. loadFromBMP first checks and consumes the 14-byte
 * file header, then passes the pixel offset minus 14 as the gap.
 */
package jet.util;

import java.awt.image.MemoryImageSource;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a Windows device independent bitmap (BITMAPINFOHEADER, uncompressed 1, 4, 8, 16, 24 or
 * 32 bits per pixel) into a MemoryImageSource. Multi-byte values are read byte by byte as little
 * endian, so any DataInput serves.
 */
public class BitmapReader
{
    int width;
    int height;
    int[] pixels;
    MemoryImageSource memImgSrc;

    /**
     * Reads a DIB that starts at its info header (as inside a WMF record).
     */
    public BitmapReader(DataInput in) throws IOException
    {
        this(in, -1);
    }

    /**
     * gap: bytes from the start of the info header to the pixels, or -1 when they follow the
     * palette directly.
     */
    BitmapReader(DataInput in, int gap) throws IOException
    {
        // A header size of 12 selects the core layout with 16-bit width and height. Any other size
        // is read as the 40-byte info header, and extra header bytes are skipped.
        int headerSize = readInt(in);
        int w, h, bitCount, compression, clrUsed;
        int read;
        if (headerSize == 12)
        {
            w = readShort(in);
            // The cast to short keeps the sign of a negative, top-down core height.
            h = (short)readShort(in);
            readShort(in);
            bitCount = readShort(in);
            compression = 0;
            clrUsed = 0;
            // read counts the bytes consumed since the header start, so it can be compared with
            // gap before the pixels.
            read = 12;
        }
        else
        {
            w = readInt(in);
            h = readInt(in);
            readShort(in);
            bitCount = readShort(in);
            compression = readInt(in);
            readInt(in);
            readInt(in);
            readInt(in);
            clrUsed = readInt(in);
            readInt(in);
            read = 40;
            if (headerSize > 40)
            {
                in.skipBytes(headerSize - 40);
                read = headerSize;
            }
        }
        // Only compression 0 is accepted. A zero height or a non-positive width fails here, before
        // any pixel memory is allocated.
        if (compression != 0 || w <= 0 || h == 0)
            throw new IOException("Unsupported bitmap");
        // A positive height means the first stored row is the bottom line of the image; a negative
        // height means the rows run top-down.
        boolean bottomUp = h > 0;
        h = Math.abs(h);
        int[] palette = null;
        if (bitCount <= 8)
        {
            // The palette size is clrUsed when set, otherwise 2^bitCount, e.g. 256 entries for 8
            // bits. Entries are stored B, G, R plus a padding byte (no padding in the core form)
            // and become opaque ARGB.
            int n = clrUsed > 0 ? clrUsed : 1 << bitCount;
            palette = new int[n];
            for (int i = 0; i < n; i++)
            {
                int b = in.readUnsignedByte();
                int g = in.readUnsignedByte();
                int r = in.readUnsignedByte();
                if (headerSize != 12)
                {
                    in.readUnsignedByte();
                    read++;
                }
                read += 3;
                palette[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        // With gap -1, from the DataInput constructor, nothing is skipped and the pixels must
        // follow the palette directly.
        if (gap > read)
            in.skipBytes(gap - read);
        width = w;
        height = h;
        pixels = new int[w * h];
        // Rows are padded to a multiple of 4 bytes. A 10-pixel, 24-bit row needs 30 bytes, and
        // (240+31)/32*4 = 32.
        int rowBytes = ((w * bitCount + 31) / 32) * 4;
        byte[] row = new byte[rowBytes];
        for (int y = 0; y < h; y++)
        {
            in.readFully(row);
            // For a bottom-up image, stored row y lands on image line h-1-y.
            int line = bottomUp ? h - 1 - y : y;
            int off = line * w;
            for (int x = 0; x < w; x++)
            {
                int p;
                switch (bitCount)
                {
                    case 1:
                        // The most significant bit holds the leftmost pixel.
                        p = palette[((row[x >> 3] & 0xFF) >> (7 - (x & 7))) & 1];
                        break;
                    case 4:
                        // The high nibble holds the even (left) pixel.
                        p = palette[((row[x >> 1] & 0xFF) >> ((x & 1) == 0 ? 4 : 0)) & 0xF];
                        break;
                    case 8:
                        p = palette[row[x] & 0xFF];
                        break;
                    case 16:
                    {
                        // 16-bit pixels are read as 5-5-5 RGB, and each channel is shifted up 3
                        // bits to 8 bits, so 0x7FFF becomes 0xFFF8F8F8.
                        int v = (row[2 * x] & 0xFF) | ((row[2 * x + 1] & 0xFF) << 8);
                        int r = (v >> 10) & 0x1F, g = (v >> 5) & 0x1F, b = v & 0x1F;
                        p = 0xFF000000 | (r << 19) | (g << 11) | (b << 3);
                        break;
                    }
                    case 24:
                        // Stored byte order is B, G, R. In the 32-bit case the fourth byte is
                        // ignored and every pixel is opaque.
                        p = 0xFF000000 | ((row[3 * x + 2] & 0xFF) << 16) | ((row[3 * x + 1] & 0xFF) << 8) | (row[3 * x] & 0xFF);
                        break;
                    case 32:
                        p = 0xFF000000 | ((row[4 * x + 2] & 0xFF) << 16) | ((row[4 * x + 1] & 0xFF) << 8) | (row[4 * x] & 0xFF);
                        break;
                    default:
                        // Other bit counts fail at the first pixel, after the header and palette
                        // have been consumed.
                        throw new IOException("Unsupported bit count " + bitCount);
                }
                pixels[off + x] = p;
            }
        }
        memImgSrc = new MemoryImageSource(w, h, pixels, 0, w);
    }

    /**
     * Reads a .bmp file (file header first); null when it is no bitmap that can be read.
     */
    public static BitmapReader loadFromBMP(DataInputStream in)
    {
        try
        {
            // A wrong signature, an IOException or any other exception yields null instead of
            // propagating.
            if (in.readUnsignedByte() != 'B' || in.readUnsignedByte() != 'M')
                return null;
            // This skips the file size and the reserved words. offBits counts from the file start,
            // so subtracting the 14-byte file header gives the gap measured from the info header.
            readInt(in);
            readInt(in);
            int offBits = readInt(in);
            return new BitmapReader(in, offBits - 14);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public MemoryImageSource getMemImgSrc()
    {
        return memImgSrc;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /**
     * Assembles little-endian bytes: 0x28, 0, 0, 0 gives 40.
     */
    static int readInt(DataInput in) throws IOException
    {
        int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
        int b2 = in.readUnsignedByte(), b3 = in.readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    static int readShort(DataInput in) throws IOException
    {
        int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
        return b0 | (b1 << 8);
    }
}
