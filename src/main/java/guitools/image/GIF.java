package guitools.image;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * Collects the pixels from the producer, then writes a GIF87a stream when imageComplete arrives:
 * header, the first block's palette, and for each palette block an image descriptor (with the
 * block's own palette after the first) plus LZW data, then the trailer.
 */
public class GIF
    implements ImageConsumer
{
    private boolean done = false;

    private ImageProducer producer;

    private DataOutputStream out;

    private Dimension dimension;

    private Hashtable props;

    ///////////////////pixel stuff
    private ColorModel model;

    private Object pixels;

    /**
     * Write position in pixels, set from the x and y of each row a setPixels call delivers.
     */
    int pixelPos = 0;

    /**
     * Groups of four entries: red, green and blue arrays of 256 bytes, then an Integer holding the
     * exclusive end pixel position of that block.
     */
    private Vector blocks = new Vector();

    private boolean randomOrder = false;

    /////////////////////////////////////////////////////////////////////////
    //LZW stuff

    private static final int[] BIT_MASKS =
        new int[]{
            0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191,
            16383, 32767, 65535};

    /**
     * Index 0 is kept for the sub-block length byte, so up to 255 data bytes follow it.
     */
    private byte[] buffer = new byte[256];

    private int bufferCount = 0;

    private int clearCode;

    private int endCode;

    private boolean resetPending = false;

    private int nextCode;

    private int bitBuffer = 0;

    private int bitCount = 0;

    private int pixelBits;

    private int codeSize;

    private int maxCode;

    private int prefixCode = -1;

    /**
     * 5003 slots; [0] holds the assigned code, [1] holds the packed (pixel, prefix) key, or -1
     * when the slot is empty.
     */
    private int[][] hashtable = new int[5003][2];

    //true is used for chart
    private boolean chart;

    //logger
    private static JRLogger logger =
        (JRLogger) JRLogger.getLogger(GIF.class.getName());

    /**
     * Pixel storage is allocated only once both the dimensions and the model are known: bytes for
     * an IndexColorModel, ints otherwise.
     */
    public void setHints(int hints)
    {
        if (dimension != null && model != null)
        {
            if (model instanceof IndexColorModel)
            {
                pixels = new byte[dimension.width * dimension.height];
            }
            else
            {
                pixels = new int[dimension.width * dimension.height];
            }
        }

        if ((hints & ImageConsumer.RANDOMPIXELORDER) != 0)
        {
            // setPixels places every piece at its own x and y, so random order is taken with or
            // without complete scanlines.
            randomOrder = true;
        }
        else
        {
            randomOrder = false;
        }
    }

    private void writeHeader()
    {
        try
        {
            out.writeBytes("GIF87a");

            //screen descriptor
            out.writeByte(dimension.width);
            // GIF stores 16-bit values low byte first.
            out.writeByte(dimension.width >> 8);
            out.writeByte(dimension.height);
            out.writeByte(dimension.height >> 8);

            //global color map, very important
            int globalColorMapSize = (0xFF & (pixelBits - 1));
            // The flag 0x80 marks a global color table. Color resolution and table size are both
            // pixelBits - 1, so 8 bits gives 0xF7, a table of 256 entries.
            out.writeByte(0x80 | (globalColorMapSize << 4) | globalColorMapSize);
            out.writeByte(0);
            out.writeByte(0);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void output(int code)
    {
        // Keeps only the bits still pending, then packs the code above them, least significant bit
        // first. For example, 3 pending bits and a 9-bit code make 12 bits: one byte goes out and
        // 4 bits stay.
        bitBuffer &= BIT_MASKS[bitCount];
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8)
        {
            addToBuffer((byte) bitBuffer);
            bitBuffer >>= 8;
            bitCount -= 8;
        }

        // The width grows once nextCode passes maxCode. At 12 bits maxCode becomes 4096, so the
        // width never passes 12, because codes stop at 4096. After a clear code the width drops
        // back to pixelBits + 1.
        if (nextCode > maxCode || resetPending)
        {
            if (resetPending)
            {
                codeSize = pixelBits + 1;
                maxCode = (1 << codeSize) - 1;
                resetPending = false;
            }
            else
            {
                codeSize += 1;
                if (codeSize == 12)
                {
                    maxCode = (1 << codeSize);
                }
                else
                {
                    maxCode = (1 << codeSize) - 1;
                }
            }
        }

        // The end code pads the last partial byte and writes out the open sub-block.
        if (code == endCode)
        {
            while (bitCount > 0)
            {
                addToBuffer((byte) bitBuffer);
                bitBuffer >>= 8;
                bitCount -= 8;
                bitCount = bitCount < 0 ? 0 : bitCount;
            }
            flushBuffer();
        }
    }

    private void compressData()
    {
        byte[] indexeds = null;

        //recompute the indexeds
        if (!(pixels instanceof byte[]))
        {
            // Int pixels at this point already hold palette indices 0..255 set by collectPalette,
            // so the byte cast keeps them.
            indexeds = new byte[((int[]) pixels).length];
            for (int i = 0; i < indexeds.length; i++)
            {
                indexeds[i] = (byte) ((int[]) pixels)[i];
            }
        }
        else
        {
            indexeds = new byte[((byte[]) pixels).length];
            System.arraycopy((byte[]) pixels, 0, indexeds, 0, indexeds.length);
        }

        // read position in indexeds, kept across all blocks
        int iPtr = 0;
        int ix = 0, iy = 0, iw = 0, ih = 0;
        iw = dimension.width;

        // compress the whole data
        int length = blocks.size() / 4;

        try
        {
            for (int i = 0; i < length; i++)
            {
                int maxLength =
                    ((Integer) blocks.elementAt(i * 4 + 3)).intValue();
                // Each later block is an image of its own: the previous image's data is ended and
                // the codes start afresh, and its palette goes out as a local color table.
                if (i > 0)
                {
                    output(prefixCode);
                    output(endCode);
                    out.writeByte(0);
                    initCodes();
                    prefixCode = -1;
                }
                // A block begun inside a row is written as the rest of that row first, and the
                // same block is taken again below for the rows after it.
                if (iPtr % iw != 0 && maxLength > (iPtr / iw + 1) * iw)
                    maxLength = (iPtr / iw + 1) * iw;
                // Each block covers whole rows from iy up to its end position. With width 100 and
                // ends at 3000 and 5000, the descriptors are y=0,h=30 and y=30,h=20. A block that
                // starts or ends inside a row lies within it and is written as that piece.
                ix = iPtr % iw;
                boolean part = ix != 0 || maxLength % iw != 0;
                writeImageDescriptor(
                    ix, iy, part ? maxLength - iPtr : iw, part ? 1 : maxLength / iw - iy, i > 0);
                if (i > 0)
                    writePalette(
                        (byte[]) blocks.elementAt(i * 4),
                        (byte[]) blocks.elementAt(i * 4 + 1),
                        (byte[]) blocks.elementAt(i * 4 + 2));
                iy = maxLength / iw;

                // Sets the LZW minimum code size, which equals pixelBits while codeSize is still
                // at its starting width.
                out.writeByte(codeSize - 1);
                output(clearCode);

                clearHashTable();
                int hsize = 5003;

                int disp;
                int currentPosition = 0;

                int c, fcode;
                // Each block seeds the prefix from its first pixel.
                if (prefixCode == -1)
                {
                    prefixCode = indexeds[iPtr++];
                    prefixCode = prefixCode & 0xff;
                }

                int hashIndex = 0;
                for (; iPtr < maxLength;)
                {
                    c = indexeds[iPtr++];
                    c = c & 0xff;
                    // Codes stay below 4096, so the prefix fits in the low 12 bits and the pixel
                    // sits above it. The xor index is below 4096, inside the 5003 slots.
                    fcode = (c << 12) | prefixCode;
                    hashIndex = (c << 4) ^ prefixCode; /* xor hashing */

                    if (hashtable[hashIndex][1] == fcode)
                    {
                        prefixCode = hashtable[hashIndex][0];
                        continue;
                    }

                    if (hashtable[hashIndex][1] > 0) //non empty slot
                    {
                        // On a collision, the probe steps back by hsize - index and wraps around.
                        // Index 0 steps by 1 so the probe still moves.
                        disp = hsize - hashIndex;
                        if (hashIndex == 0) // secondary hash
                        {
                            disp = 1;
                        }
                        do
                        {
                            if ((hashIndex -= disp) < 0)
                            {
                                hashIndex += hsize;
                            }

                            if (hashtable[hashIndex][1] == fcode)
                            {
                                prefixCode = hashtable[hashIndex][0];
                                break;
                            }
                        }
                        while (hashtable[hashIndex][1] > 0);
                        if (hashtable[hashIndex][1] == fcode)
                            continue;
                    }
                    output(prefixCode);

                    prefixCode = c;
                    // When the table is full, the new string is not added. A clear code restarts
                    // the dictionary instead.
                    if (nextCode < 4096)
                    {
                        hashtable[hashIndex][0] = nextCode++;
                        hashtable[hashIndex][1] = fcode;
                    }
                    else
                    {
                        reset();
                    }
                }
                if (iPtr < ((Integer) blocks.elementAt(i * 4 + 3)).intValue())
                    i--;
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public GIF(boolean chart)
    {
        this.chart = chart;
    }

    /**
     * Blocks the caller until imageComplete has written the file. The done check covers production
     * that finishes inside startProduction. wait() releases the lock so a producer thread can
     * enter imageComplete.
     */
    public void encode(Image image, DataOutputStream out)
    {
        producer = image.getSource();
        this.out = out;
        synchronized (this)
        {
            producer.startProduction(this);

            if (!done)
            {
                try
                {
                    this.wait();
                }
                catch (Exception e)
                {
                    ;
                }
            }
        }
    }

    private void writeImage()
    {
        initCodes();
        writeHeader();
        collectPalette();
        compressData();
        finish();
    }

    /**
     * 0x2C starts an image descriptor. The final byte marks a local color table of pixelBits
     * bits when local is true; no interlacing either way.
     */
    private void writeImageDescriptor(int x, int y, int w, int h, boolean local)
    {
        try
        {
            out.writeByte(0X2c);
            out.writeByte(x);
            out.writeByte(x >> 8);
            out.writeByte(y);
            out.writeByte(y >> 8);
            out.writeByte(w);
            out.writeByte(w >> 8);
            out.writeByte(h);
            out.writeByte(h >> 8);
            out.writeByte(local ? 0x80 | (pixelBits - 1) : 0);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Data starts at index 1. A full sub-block of 255 bytes is written out at once.
     */
    private void addToBuffer(byte uncoded)
    {
        buffer[++bufferCount] = (byte) bitBuffer;
        if (bufferCount == 255)
        {
            flushBuffer();
        }
    }

    /**
     * Emits the last pending prefix before the end code. The 0 ends the data sub-blocks, 0x3B is
     * the GIF trailer, and the stream is closed here.
     */
    private void finish()
    {
        try
        {
            output(prefixCode);
            output(endCode);

            // block terminator
            out.writeByte(0);
            out.writeByte(0x3b);
            out.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * args[0] is the source image and args[1] the output file. The frame supplies a toolkit, and
     * exit ends the AWT threads.
     */
    public static void main(String[] args)
    {
        try
        {
            Frame frame = new Frame();
            frame.setVisible(true);
            Image image = frame.getToolkit().getImage(args[0]);
            GIF gif = new GIF(false);
            gif.encode(
                image,
                new DataOutputStream(new FileOutputStream(new File(args[1]))));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        System.exit(0);
    }

    /**
     * Copies each of the height rows, width pixels read from offset + row * scansize, to row y + row
     * at x, so rows and pieces of rows may come in any order, as an interlaced GIF sends them.
     */
    public void setPixels(
        int x,
        int y,
        int width,
        int height,
        ColorModel model,
        byte[] pixels,
        int offset,
        int scansize)
    {
        if (this.pixels == null)
        {
            this.model = model;
            setHints(
                ImageConsumer.TOPDOWNLEFTRIGHT
                    | ImageConsumer.COMPLETESCANLINES
                    | ImageConsumer.SINGLEPASS
                    | ImageConsumer.SINGLEFRAME);

        }
        for (int row = 0; row < height; row++)
        {
            pixelPos = (y + row) * dimension.width + x;
            System.arraycopy(
                pixels, offset + row * scansize, (byte[]) this.pixels, pixelPos, width);
            pixelPos += width;
        }
    }

    public void setPixels(
        int x,
        int y,
        int width,
        int height,
        ColorModel model,
        int[] pixels,
        int offset,
        int scansize)
    {
        if (this.pixels == null)
        {
            this.model = model;
            setHints(
                ImageConsumer.TOPDOWNLEFTRIGHT
                    | ImageConsumer.COMPLETESCANLINES
                    | ImageConsumer.SINGLEPASS
                    | ImageConsumer.SINGLEFRAME);
        }
        for (int row = 0; row < height; row++)
        {
            pixelPos = (y + row) * dimension.width + x;
            System.arraycopy(
                pixels, offset + row * scansize, (int[]) this.pixels, pixelPos, width);
            pixelPos += width;
        }
    }

    /**
     * The clear code is written at the current width. The width is reset only after that, through
     * resetPending.
     */
    private void reset()
    {
        clearHashTable();
        nextCode = clearCode + 2;
        resetPending = true;
        output(clearCode);
    }

    /**
     * Bits are clamped to 2..8 because GIF needs a code size of at least 2 and a palette of at
     * most 256 colors. With 8 bits: clear 256, end 257, first free code 258, width 9, maxCode 511.
     */
    private void initCodes()
    {
        pixelBits = model.getPixelSize();
        pixelBits = pixelBits < 2 ? 2 : pixelBits;
        pixelBits = pixelBits > 8 ? 8 : pixelBits;

        clearCode = 1 << pixelBits;
        endCode = clearCode + 1;
        nextCode = clearCode + 2;
        codeSize = pixelBits + 1;
        maxCode = (1 << codeSize) - 1;
    }

    private void flushBuffer()
    {
        if (bufferCount > 0)
        {
            try
            {
                // The length byte counts only the data bytes. The post-increment makes the write
                // include it: 255 data bytes give a 256-byte write starting with 255.
                buffer[0] = (byte) bufferCount++;
                out.write(buffer, 0, bufferCount);
                bufferCount = 0;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void setDimensions(int width, int height)
    {
        dimension = new Dimension(width, height);
    }

    public void setProperties(Hashtable props)
    {
        this.props = props;
    }

    /**
     * Runs on the producer's thread and writes the whole file while holding the lock. done is set
     * before notify so encode cannot wait forever. An error or abort leaves no image to write, and
     * encode is woken even when writing fails.
     */
    public void imageComplete(int status)
    {
        synchronized (this)
        {
            producer.removeConsumer(this);

            done = true;

            try
            {
                if (status != ImageConsumer.IMAGEERROR && status != ImageConsumer.IMAGEABORTED)
                    writeImage();
            }
            finally
            {
                this.notify();
            }
        }
    }

    public void setColorModel(ColorModel cm)
    {
        this.model = cm;
    }

    private void clearHashTable()
    {
        for (int i = 0; i < 5003; ++i)
        {
            hashtable[i][1] = -1;
        }
    }

    /**
     * For non-indexed models, each distinct ARGB value gets an index in the current block's
     * palette, and the pixel is replaced by that index in place. Only the first block's palette is
     * written as the global table.
     */
    private void collectPalette()
    {
        byte[] r = new byte[256];
        byte[] g = new byte[256];
        byte[] b = new byte[256];
        //here, we should get the color model
        if (!(model instanceof IndexColorModel))
        {
            int[] buffer = (int[]) pixels;
            // the pixels as delivered, for those scanned again after a cut
            int[] delivered = (int[]) buffer.clone();

            int index = 0;
            int currentColor = 0, maxColor = 0;
            // the hashed table
            int[][] hash = new int[5003][2];

            //clear hash table
            for (int i = 0; i < 5003; ++i)
            {
                hash[i][0] = -1;
                hash[i][1] = -1;
            }

            int disp = 0;
            int currentPos = 0;
            outer:
            for (currentPos = 0; currentPos < buffer.length;)
            {
                // The index is below 4096 for 8-bit channels, so it stays inside the 5003 slots.
                index =
                    (model.getRed(buffer[currentPos]) << 4)
                        ^ (model.getGreen(buffer[currentPos]) << 2)
                        ^ (model.getBlue(buffer[currentPos]));

                //here, the first value index is to make search fast.

                if (hash[index][1] >= 0 && hash[index][0] == buffer[currentPos])
                {
                    buffer[currentPos] = hash[index][1];
                    ++currentPos;
                    continue;
                }

                if (hash[index][1] > 0)
                {
                    disp = 5003 - index;
                    if (index == 0)
                        disp = 1;
                    do
                    {
                        if ((index -= disp) < 0)
                            index += 5003;
                        if (hash[index][1] >= 0 && hash[index][0] == buffer[currentPos])
                        {
                            buffer[currentPos] = hash[index][1];
                            ++currentPos;
                            continue outer;
                        }
                    }
                    while (hash[index][1] > 0);
                }

                //current color is new one
                hash[index][1] = currentColor; //mark the position.
                hash[index][0] = buffer[currentPos];

                r[currentColor] =
                    (byte) (model.getRed(buffer[currentPos]));
                g[currentColor] =
                    (byte) (model.getGreen(buffer[currentPos]));
                b[currentColor] =
                    (byte) (model.getBlue(buffer[currentPos]));

                buffer[currentPos] = currentColor;

                ++currentColor;
                ++currentPos;

                // When the 256th color is assigned, the block is cut at the start of the current
                // row. The pixels of that partial row go back to their delivered values, in the
                // model's own layout, and are scanned again under a fresh palette. A row that alone
                // fills the palette is cut at the current pixel instead. On the last pixel there is
                // nothing left to cut off.
                if (currentColor >= 256 && currentPos < buffer.length)
                {
                    //now, we need get the last line as the end
                    int pos = (currentPos / dimension.width) * dimension.width;
                    if (pos == 0)
                    {
                        if (logger.isErrorEnabled())
                        {
                            logger.error(
                                "",
                                new Exception(
                                    "the first line contains more than"
                                        + " 256 kinds of color"));
                        }
                    }
                    if (pos <= (blocks.isEmpty() ? 0 : ((Integer) blocks.lastElement()).intValue()))
                        pos = currentPos;

                    //put back the delivered pixels and cache the block
                    for (int i = pos; i < currentPos; i++)
                    {
                        buffer[i] = delivered[i];
                    }
                    currentPos = pos;

                    //cache the result
                    blocks.addElement(r);
                    blocks.addElement(g);
                    blocks.addElement(b);
                    blocks.addElement(new Integer(currentPos));

                    r = new byte[256];
                    g = new byte[256];
                    b = new byte[256];

                    //clear hash table
                    for (int i = 0; i < 5003; ++i)
                    {
                        hash[i][0] = -1;
                        hash[i][1] = -1;
                    }
                    currentColor = 0;
                }
            }

            // The last block ends at the current position, which is the full pixel count.
            blocks.addElement(r);
            blocks.addElement(g);
            blocks.addElement(b);
            blocks.addElement(new Integer(currentPos));
        }
        else
        {
            ((IndexColorModel) model).getReds(r);
            ((IndexColorModel) model).getGreens(g);
            ((IndexColorModel) model).getBlues(b);
            blocks.addElement(r);
            blocks.addElement(g);
            blocks.addElement(b);
            blocks.addElement(new Integer(((byte[]) pixels).length));
        }

        writePalette(
            (byte[]) blocks.elementAt(0),
            (byte[]) blocks.elementAt(1),
            (byte[]) blocks.elementAt(2));
    }

    private void writePalette(
        byte[] redBuffer,
        byte[] greenBuffer,
        byte[] blueBuffer)
    {
        try
        {
            // The table holds 1 << pixelBits entries, as its header declares; e.g. 4 for a 1-bit image.
            for (int i = 0; i < (1 << pixelBits); i++)
            {
                out.writeByte(redBuffer[i]);
                out.writeByte(greenBuffer[i]);
                out.writeByte(blueBuffer[i]);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
