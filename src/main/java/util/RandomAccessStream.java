/*
 * Encodes primitives, strings, arrays, decimals and SQL date/time values big-endian into one
 * growable byte array, and decodes them back with matching read methods. A single position field
 * serves as both read and write cursor, so seek or open must be used between writing and reading
 * the same data. Arrays and strings carry a four-byte count prefix, with -1 meaning null, and the
 * static getLength helpers predict those encoded sizes. Buffers fill from files or streams and
 * drain to them through the read/write overloads. A synchronized static table also tracks
 * temporary RandomAccessFile objects until they are released and deleted.
 */
package util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

public 	class RandomAccessStream {

    /**
     * Encoding of booleans: writeBoolean emits these bytes, and readBoolean treats only TRUE as
     * true, so any other byte value decodes as false.
     */
    public final static byte  FALSE= (byte) 0;
    public final static byte  TRUE = (byte) 1;
    /**
     * Encoded size in bytes of each field type; TIMESTAMP is 12 because writeTimestamp emits a
     * long of milliseconds followed by an int of nanos.
     */
    public final static int   BYTE = 1;
    public   static final int BOOLEAN = 1;
    public   static final int CHAR = 2;
    public   static final int SHORT = 2;
    public   static final int INT = 4;
    public   static final int LONG = 8;
    public   static final int FLOAT = 4;
    public   static final int DOUBLE = 8;
    public   static final int DATE = 8;
    public   static final int TIME = 8;
    public   static final int TIMESTAMP = 12;

    /**
     * Maps each RandomAccessFile made by createTempFile to its path; it is shared across instances
     * and touched only from synchronized static methods.
     */
    final static  Hashtable files = new Hashtable();

    byte[]  buffer;
    /**
     * Next byte to read or write; write methods advance it past what they store and read methods
     * past what they consume.
     */
    int     position;


    public RandomAccessStream() {
    }

    public RandomAccessStream(int capacity) {

        open(capacity);
    }

    /**
     * Replaces any existing buffer with a zero-filled one of the given capacity and rewinds to the
     * start.
     */
    public void open(int capacity) {

        buffer   = new byte[capacity];
        position = 0;
    }

    /**
     * Hands the caller the current array and detaches it, so a later write starts a fresh buffer
     * through update.
     */
    public byte[] close() {

        byte[] buffer = this.buffer;
                      this.buffer = null;
                   position = 0;

        return buffer;
    }

    /**
     * Size that writeDoubles produces: a four-byte count plus eight bytes per element, e.g. three
     * doubles give 4 + 24 = 28; null still costs the four-byte -1 marker.
     */
    public static int getLength(double[] s) {
        return (s == null) ? 4
                           : 4 + ((s.length) << 3);
    }

    /**
     * Returns the allocated capacity, which can exceed the bytes actually written if open
     * preallocated space.
     */
    public final int getLength() {
        return (buffer==null) ? 0
                           : buffer.length;
    }

    public static int getLength(byte[] s) {
        return (s == null) ? 4
                           : 4 + s.length;
    }

    public static int getLength(char[] s) {
        return (s == null) ? 4
                           : 4 + ((s.length) << 1);
    }

    public static int getLength(String s) {
        // Matches writeString(s): a four-byte count plus two bytes per char, e.g. "abc" gives 4 +
        // 6 = 10.
        return (s == null) ? 4
                           : 4 + ((s.length()) << 1);
    }

    /**
     * Count prefix plus each element's own encoded length, so a null element still adds four
     * bytes.
     */
    public static int getLength(String[] s) {

        int l = 4;

        if (s != null) {
            int i = s.length;

            while (--i >= 0) {
                l = l + getLength(s[i]);
            }
        }

        return l;
    }

    public static int getLength(String[][] s) {

        int l = 4;

        if (s != null) {
            int i = s.length;

            while (--i >= 0) {
                l = l + getLength(s[i]);
            }
        }

        return l;
    }

    public static int getLength(boolean[] s) {
        return (s == null) ? 4
                           : 4 + s.length;
    }

    public static int getLength(int[] s) {
        return (s == null) ? 4
                           : 4 + ((s.length) << 2);
    }

    public static int getLength(float[] s) {
        return (s == null) ? 4
                           : 4 + ((s.length) << 2);
    }

    public final byte readByte() throws IOException {

        // Both null and exhausted buffers report end of stream rather than failing with a null or
        // index error.
        if (buffer==null || position >= buffer.length) {
            throw new IOException("End of stream");
        }

        return buffer[position++];
    }

    public final boolean readBoolean() throws IOException {

        if (buffer==null || position >= buffer.length) {
            throw new IOException("End of stream");
        }

        if ((buffer[position++]) != RandomAccessStream.TRUE) {
            return false;
        } else {
            return true;
        }
    }

    public final short readShort() throws IOException {

        // Two bytes are needed, so position must be at most length - 2.
        if (buffer==null || position >= buffer.length - 1) {
            throw new IOException("End of stream");
        }

        // Masking with 0xff stops sign extension, e.g. bytes 0x01 0x80 give 256 + 128 = 384 and
        // not 256 - 128.
        return (short) (((((short) buffer[position++]) & 0xff) << 8) + (((short) buffer[position++]) & 0xff));
    }

    public final char readChar() throws IOException {

        if (buffer==null || position >= buffer.length - 1) {
            throw new IOException("End of stream");
        }

        return (char) (((((short) buffer[position++]) & 0xff) << 8) + (((short) buffer[position++]) & 0xff));
    }

    public final int readInt() throws IOException {

        if (buffer==null || position >= buffer.length - 3) {
            throw new IOException("End of stream");
        }

        return ((buffer[position++] & 0xff) << 24) + ((buffer[position++] & 0xff) << 16) + ((buffer[position++] & 0xff) << 8) + (buffer[position++] & 0xff);
    }

    public final long readLong() throws IOException {

        if (buffer==null || position >= buffer.length - 7) {
            throw new IOException("End of stream");
        }

        // The low half is masked to avoid sign extension: bytes 00 00 00 01 FF FF FF FF give (1 <<
        // 32) + 0xFFFFFFFF = 8589934591, while adding the raw int -1 would give 4294967295.
        return ((long) readInt() << 32) + ((long) readInt() & 0xFFFFFFFFL);
    }

    public final float readFloat() throws IOException {

        if (buffer==null || position >= buffer.length - 3) {
            throw new IOException("End of stream");
        }

        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws IOException {

        if (buffer==null || position >= buffer.length - 7) {
            throw new IOException("End of stream");
        }

        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads a length-prefixed byte slot of fixed width length, as written by writeBigDecimal,
     * parses it as decimal text in the platform charset and applies the scale and rounding; a null
     * slot yields null.
     */
    public final BigDecimal readBigDecimal(int length, int scale,
            int roundingMode) throws IOException {

        byte[] b = readBytes(length);
        BigDecimal bd = null;

        if (b != null) {
            bd = (new BigDecimal(new String(b))).setScale(scale,
                    roundingMode);
        }

        return bd;
    }

    public final String readString() throws IOException {

        char[] a = readChars();

        return (a == null) ? null
                           : new String(a);
    }

    /**
     * The prefix counts bytes, not chars, so an odd count cannot hold whole two-byte chars and is
     * rejected.
     */
    public final char[] readChars() throws IOException {

        char[] a;
        byte[] ba = readBytes();

        if (ba != null) {
            if (ba.length % 2 != 0) {
                throw new IOException("Can not read a string");
            }

            a = new char[ba.length / 2];

            for (int i = 0; i < a.length; i++) {
                int b = 2 * i;

                a[i] = (char) (((((short) ba[b]) & 0xff) << 8) + (((short) ba[b + 1]) & 0xff));
            }
        } else {
            a = null;
        }

        return a;
    }

    /**
     * Pairs with writeChars(a, maxlen): after the stored chars it skips the padding of the fixed
     * slot, e.g. maxlen 5 with 3 chars stored skips 4 bytes.
     */
    public final char[] readChars(int maxlen) throws IOException {

        char a[] = readChars();
        int  l   = (a == null) ? 0
                               : a.length;

        if (l < maxlen) {
            position += (maxlen - l)<<1;
        }

        return a;
    }

    /**
     * A negative count, written as -1 for a null array, decodes to null; zero yields an empty
     * array.
     */
    public final String[] readStrings() throws IOException {

        int     i = readInt();
        String[] a = null;

        if (i >= 0) {
            a = new String[i];

            for (int j = 0; j < i; j++) {
                a[j] = readString();
            }
        }

        return a;
    }

    public final String[][] readStringss() throws IOException {

        int       i = readInt();
        String[][] a = null;

        if (i >= 0) {
            a = new String[i][];

            for (int j = 0; j < i; j++) {
                a[j] = readStrings();
            }
        }

        return a;
    }

    /**
     * Reads the four-byte count, then copies that many bytes; the readInt call already fails on a
     * null buffer, so buffer.length is safe here.
     */
    public final byte[] readBytes() throws IOException {

        byte[] s;
        int    len = readInt();

        if (len < 0) {
            s = null;
        } else {
            if (buffer.length - position < len) {
                throw new IOException("End of stream");
            }

            s = new byte[len];

            System.arraycopy(buffer, position, s, 0, len);

            position += len;
        }

        return s;
    }

    /**
     * Reads a slot made by writeBytes(s, maxlen) and moves past its unused tail so the next field
     * starts at the slot end.
     */
    public final byte[] readBytes(int maxlen) throws IOException {

        byte[] a;

        a = readBytes();

        int l = (a == null) ? 0
                               : a.length;

        if (l < maxlen) {
            position += (maxlen - l);
        }

        return a;
    }

    /**
     * Raw bytes with no count prefix, the counterpart of writeByteArray; the caller must know the
     * length.
     */
    public final byte[] readByteArray(int length)
    throws IOException  {

        if (buffer.length - position < length) {
            throw new IOException("End of stream");
        }

        byte[] s = new byte[length];

        System.arraycopy(buffer, position, s, 0, length);

        position += length;

        return s;
    }

    public final boolean[] readBooleans() throws IOException {

        int       i = readInt();
        boolean[] a = null;

        if (i >= 0) {
            a = new boolean[i];

            for (int j = 0; j < i; j++) {
                a[j] = readBoolean();
            }
        }

        return a;
    }

    public final int[] readInts() throws IOException {

        int   i = readInt();
        int[] a = null;

        if (i >= 0) {
            a = new int[i];

            for (int j = 0; j < i; j++) {
                a[j] = readInt();
            }
        }

        return a;
    }

    public final float[] readFloats() throws IOException {

        int     i = readInt();
        float[] a = null;

        if (i >= 0) {
            a = new float[i];

            for (int j = 0; j < i; j++) {
                a[j] = readFloat();
            }
        }

        return a;
    }

    public final double[] readDoubles() throws IOException {

        int     i = readInt();
        double[] a = null;

        if (i >= 0) {
            a = new double[i];

            for (int j = 0; j < i; j++) {
                a[j] = readDouble();
            }
        }

        return a;
    }

    /**
     * Every write calls update first so the buffer is long enough for position plus the field
     * size.
     */
    public final void writeByte(byte b) {

        update(BYTE);

        buffer[position++] = b;
    }

    public final void writeBoolean(boolean s) {

        update(BYTE);

        buffer[position++] = s ? RandomAccessStream.TRUE
                               : RandomAccessStream.FALSE;
    }

    /**
     * High byte first, matching readShort and readChar.
     */
    public final void writeShort(short s) {

        update(SHORT);

        buffer[position++] = (byte) ((s >>> 8) & 0xff);
        buffer[position++] = (byte) ((s >>> 0) & 0xff);
    }

    public final void writeChar(char s) {

        update(SHORT);

        buffer[position++] = (byte) ((s >>> 8) & 0xff);
        buffer[position++] = (byte) ((s >>> 0) & 0xff);
    }

    public final void writeInt(int i) {

        update(INT);

        buffer[position++] = (byte) ((i >>> 24) & 0xff);
        buffer[position++] = (byte) ((i >>> 16) & 0xff);
        buffer[position++] = (byte) ((i >>> 8) & 0xff);
        buffer[position++] = (byte) ((i >>> 0) & 0xff);
    }

    public final void writeLong(long s) {

        update(LONG);

        buffer[position++] = (byte) ((s >>> 56) & 0xff);
        buffer[position++] = (byte) ((s >>> 48) & 0xff);
        buffer[position++] = (byte) ((s >>> 40) & 0xff);
        buffer[position++] = (byte) ((s >>> 32) & 0xff);
        buffer[position++] = (byte) ((s >>> 24) & 0xff);
        buffer[position++] = (byte) ((s >>> 16) & 0xff);
        buffer[position++] = (byte) ((s >>> 8) & 0xff);
        buffer[position++] = (byte) ((s >>> 0) & 0xff);
    }

    /**
     * The bit pattern goes through writeInt, which checks capacity again; readFloat reverses it
     * with intBitsToFloat.
     */
    public final void writeFloat(float s) {

        update(INT);

        writeInt(Float.floatToIntBits(s));
    }

    public final void writeDouble(double s) {

        update(LONG);

        writeLong(Double.doubleToLongBits(s));
    }

    /**
     * Stores the decimal's text in platform-default bytes in a fixed slot of len bytes; text
     * longer than len is cut to len bytes.
     */
    public final void writeBigDecimal(BigDecimal bigDecimal, int len) {

        String s = (bigDecimal == null) ? null
                                        : bigDecimal.toString();
        byte[] b = (s == null) ? null
                               : s.getBytes();

        writeBytes(b, len);
    }

    public final void writeString(String s) {
        // Uses the string's own length as the slot width, so no padding is written and
        // getLength(String) matches.
        writeString(s,  s == null ? 0 
                                  : s.length());
    }

    public final void writeString(String s,int maxlen) {

        char a[]=null;

        if(s != null) {
            a = s.toCharArray();
        }

        writeChars(a, maxlen);
    }

    public final void writeChars(char[] a) {
        writeChars(a, a==null ? 0 : a.length);
    }

    /**
     * Always reserves a slot of 2 * maxlen bytes after the count, keeping records fixed-width;
     * chars beyond maxlen are dropped, and a null array still reserves the slot behind a -1 count.
     */
    public final void writeChars(char[] a, int maxlen) {

        byte[] s = null;

        if (a != null) {
            int l = a.length < maxlen ? a.length
                                      : maxlen;

            s = new byte[l + l];

            for (int i = 0; i < l; i++) {
                int j = i + i;

                s[j]     = (byte) ((a[i] >>> 8) & 0xff);
                s[j + 1] = (byte) ((a[i] >>> 0) & 0xff);
            }
        }

        writeBytes(s, maxlen+maxlen);
    }

    /**
     * Writes -1 for null so readStrings can return null, then each element with its own count
     * prefix.
     */
    public final void writeStrings(String[] a) {

        int len = (a == null) ? -1
                              : a.length;

        writeInt(len);

        for (int i = 0; i < len; i++) {
            writeString(a[i]);
        }
    }

    public final void writeStringss(String[][] a) {

        int len = (a == null) ? -1
                              : a.length;


        writeInt(len);

        for (int i = 0; i < len; i++) {
            writeStrings(a[i]);
        }
    }

    public final void writeBytes(byte[] s) {
        writeBytes(s,s==null ? 0 : s.length);
    }


    /**
     * Reserves the four-byte count plus maxlen bytes up front; the count records the bytes
     * actually stored, min(s.length, maxlen), or -1 for null.
     */
    public final void writeBytes(byte[] s, int maxlen) {

        update(INT + maxlen);

        if (s == null) {
            writeInt(-1);
        } else {
            int len = s.length < maxlen ? s.length
                                        : maxlen;

            writeInt(len);

            System.arraycopy(s, 0, buffer, position, len);
        }

        // The position moves by the full slot width regardless of how many bytes were copied, e.g.
        // 3 bytes into a slot of 8 leave 5 bytes of padding, which readBytes(maxlen) skips.
        position += maxlen;
    }

    /**
     * Null writes nothing at all, since there is no prefix to mark it.
     */
    public final void writeByteArray(byte[] s) {

        if (s !=null) {
            update(s.length);

            int len = s.length;

            System.arraycopy(s, 0, buffer, position, len);

            position +=len;
        }
    }

    public final void writeBooleans(boolean[] a) {

        int len = (a == null) ? -1
                              : a.length;


        writeInt(len);

        for (int i = 0; i < len; i++) {
            writeBoolean(a[i]);
        }
    }

    public final void writeInts(int[] a) {

        int len = (a == null) ? -1
                              : a.length;


        writeInt(len);

        for (int i = 0; i < len; i++) {
            writeInt(a[i]);
        }
    }

    public final void writeFloats(float[] a) {

        int len = (a == null) ? -1
                              : a.length;


        writeInt(len);

        for (int i = 0; i < len; i++) {
            writeFloat(a[i]);
        }
    }

    public final void writeDoubles(double[] a) {

        int len = (a == null) ? -1
                              : a.length;


        writeInt(len);

        for (int i = 0; i < len; i++) {
            writeDouble(a[i]);
        }
    }

    /**
     * Clamps to the range from zero to buffer length; a negative offset or a missing buffer
     * rewinds to zero.
     */
    public final int seek(int offset) {

        if (offset < 0 || buffer==null) {
            position = 0;
        } else if(offset > buffer.length) {
            position = buffer.length;
        } else {
            position = offset;
        }

        return position;
    }

    public final 
    int getPointer() {
        return position;
    }

    /**
     * Returns the distance actually moved after clamping, e.g. position 10 in a 12-byte buffer
     * with skip(5) lands at 12 and returns 2.
     */
    public final 
    int skip(int offset) {
        int start = position;

        return seek(start + offset) - start;
    }

    /**
     * Ensures room for len bytes at position and reads into it, but leaves position unchanged; the
     * return is RandomAccessFile.read's count, possibly fewer than len or -1 at end of file.
     */
    public int read(int len, RandomAccessFile raf)
    throws IOException {

        update(len);

        return raf.read(buffer,position,len);
    }

    public int read(int len, InputStream is) throws IOException {

        update(len);

        return is.read(buffer, position, len);
    }

    /**
     * readFully fills all len bytes or throws, so len is returned as is; position is still not
     * advanced.
     */
    public int read(int len, DataInput di) throws IOException {

        update(len);

        di.readFully(buffer, position, len);

        return len;
    }

    /**
     * Drains from the start of the buffer up to the current position, capped at len, so only bytes
     * already written go out; position stays where it was.
     */
    public int write(int len, RandomAccessFile raf)
    throws IOException {

        if (buffer==null || position<=0) return 0;

        if (len > position) {
            len = position;
        }

        raf.write(buffer,0,len);
        return len;
    }

    public int write(int len, OutputStream os) throws IOException {

        if (buffer==null || position<=0) return 0;

        if (len > position) {
            len = position;
        }

        os.write(buffer, 0, len);

        return len;
    }

    public int write(int len, DataOutput dio) throws IOException {

        if (buffer==null || position<=0) return 0;

        if (len > position) {
            len = position;
        }

        dio.write(buffer, 0, len);

        return len;
    }

    /**
     * Long.MIN_VALUE marks null, and readDate maps it back to null.
     */
    public final void writeDate(Date v) {

        long t = (v == null) ? Long.MIN_VALUE
                             : v.getTime();

        writeLong(t);
    }

    public final void writeTime(Time v) throws IOException {

        long t = (v == null) ? Long.MIN_VALUE
                             : v.getTime();

        writeLong(t);
    }

    /**
     * Null is written as both sentinels, Long.MIN_VALUE and Integer.MIN_VALUE, using the 12 bytes
     * of TIMESTAMP.
     */
    public final void writeTimestamp(Timestamp v) {

        long t;
        int         nanos;

        if (v == null) {
            t   = Long.MIN_VALUE;
            nanos = Integer.MIN_VALUE;
        } else {
            t   = v.getTime();
            nanos = v.getNanos();
        }

        writeLong(t);
        writeInt(nanos);
    }

    public final Date readDate() throws IOException {

        long s = readLong();

        return (s == Long.MIN_VALUE) ? null
                                     : new Date(s);
    }

    public final Time readTime() throws IOException {

        long s = readLong();

        return (s == Long.MIN_VALUE) ? null
                                     : new Time(s);
    }

    public final Timestamp readTimestamp() throws IOException {

        long s=readLong();
        int nanos=readInt();

        // Only the pair of sentinels decodes as null, as writeTimestamp writes them together.
        Timestamp t =(s == Long.MIN_VALUE && nanos == Integer.MIN_VALUE) ? null
                                     : new Timestamp(s);

        if (t != null) {
            // The Timestamp constructor derives nanos from the millisecond part only; setting the
            // stored nanos restores sub-millisecond precision.
            t.setNanos(nanos);
        }

        return t;
    }

    /**
     * Grows the buffer to exactly position + toupdate when too small, with no spare room, so
     * repeated small writes reallocate each time; only the bytes before position are copied, e.g.
     * growing a 10-byte buffer at position 4 keeps bytes 0 to 3 only.
     */
    void update(int toupdate) {

        int required = position+toupdate;

        if (buffer == null) {
            buffer = new byte[required];

            return;
        }

        if (buffer.length < required) {

            byte[] bi = new byte[required];

            if (position != 0) {
                System.arraycopy(buffer, 0, bi, 0, position);
            }

            buffer = bi;

            return;
        }
    }


    /**
     * Removes the entry, closes the file and deletes it from disk; returns false and does nothing
     * for a file not made by createTempFile.
     */
    public static synchronized boolean releaseTempFile(RandomAccessFile file)
    throws IOException {

        String fileName = (String) files.remove(file);

        if (fileName != null) {
            file.close();

            new File(fileName).delete();

            return true;
        }

        return false;
    }

    /**
     * Deletes every registered path on disk; the files are not closed and their entries stay in
     * the table.
     */
    public static synchronized void releaseTempFiles() {

        Enumeration e = files.elements();

        while (e.hasMoreElements()) {
            new File((String) e.nextElement()).delete();
        }
    }

    /**
     * Looks up the exact object returned by createTempFile.
     */
    public static synchronized boolean isTempFile(RandomAccessFile file) {
        return (files.get(file) == null) ? false
                                         : true;
    }

    /**
     * Returns null when dir is not an existing directory; otherwise opens the file in the given
     * RandomAccessFile mode and registers it for later release.
     */
    public static synchronized RandomAccessFile createTempFile(String dir,
            String prefix, String extension, String mode)
            throws IOException {

        RandomAccessFile raf = null;
        File             dirFileObject = new File(dir);

        if (dirFileObject.isDirectory()) {

            if (prefix == null) {
                prefix = "";
            }

            if (extension == null) {
                extension = "";
            } else {
                // A non-null extension gets a dot prepended, so "tmp" becomes ".tmp".
                extension = '.' + extension;
            }

            String fileName = prefix + extension;
            File   file     = new File(dir, fileName);

            // retry with a timestamp in the name until the file does not exist
            while (file.exists()) {
                fileName = prefix + System.currentTimeMillis() + extension;
                file     = new File(dir, fileName);
            }

            raf = new RandomAccessFile(file, mode);

            files.put(raf, file.getPath());
        }

        return raf;
    }

}
