/*
 * Reads DataInput values from a character buffer in which every byte is written as two hexadecimal
 * digits. readUnsignedByte consumes two characters through getNextChar and hexValue, and every
 * other integer read is built from it. Multi-byte values are put together least significant byte
 * first. The pos cursor is shared by all reads, so each call continues where the previous one
 * stopped. Double, float, line and UTF reads always throw.
 */
package jet.textobj;

import java.io.CharConversionException;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.StreamCorruptedException;

import jet.util.CharBuf;

public class ByteFromCharBufStream implements DataInput {
    /**
     * Index of the next character to decode; each decoded byte moves it forward by two.
     */
    int pos;
    char[] chars;

    public ByteFromCharBufStream(CharBuf charBuf) {
        // The whole returned array is read, and EOF is reported only at the array's end.
        chars = charBuf.getMainBuf();
        pos = 0;
    }

    public boolean readBoolean() throws IOException {
        // Any nonzero byte reads as true, not just 1.
        int firstByte = readUnsignedByte();
        if (firstByte == 0) {
            return false;
        } else {
            return true;
        }
    }

    public byte readByte() throws IOException {
        int firstByte = readUnsignedByte();
        return (byte)firstByte;
    }

    public char readChar() throws IOException {
        // Only one encoded byte is consumed, so the result is always in 0 to 255.
        int firstByte = readUnsignedByte();
        return (char)firstByte;
    }

    public double readDouble() throws IOException {
        throw new IOException();
    }

    public float readFloat() throws IOException {
        throw new StreamCorruptedException();
    }

    public void readFully(byte[] byteBuf) throws IOException {
        readFully(byteBuf, 0, byteBuf.length);
    }

    public void readFully(byte[] byteBuf, int start, int length) throws IOException {
        // If input runs out partway, EOFException is thrown and the entries already written stay
        // in byteBuf.
        for (int i = start; i < start + length; i++) {
            int b = readUnsignedByte();
            byteBuf[i] = (byte)b;
        }
    }

    public int readInt() throws IOException {
        int result = 0;
        int base = 1;
        for (int i = 0; i < 4; i++) {
            int b = readUnsignedByte();
            // Shifts are 0, 8, 16 and 24, so the hex text "01020304" gives 0x04030201. A last byte
            // of 128 or more sets the sign bit and gives a negative int.
            result += b << (base - 1) * 8;
            base++;
        }
        return result;
    }

    public String readLine() throws IOException {
        throw new IOException();
    }

    public long readLong() throws IOException {
        long result = 0;
        int base = 1;
        for (int i = 0; i < 8; i++) {
            int b = readUnsignedByte();
            // The cast to long comes before the shift, so shifts of 32 to 56 bits keep their full
            // width.
            result += (long) b << (base - 1) * 8;
            base++;
        }
        return result;
    }

    public short readShort() throws IOException {
        // The two-byte value is narrowed, so "ffff" becomes -1.
        int ret = readUnsignedShort();
        return (short)ret;
    }

    // Each byte is stored as two hexadecimal characters, high digit first.
    public int readUnsignedByte() throws IOException {
        char c1 = getNextChar();
        char c2 = getNextChar();
        int firstHex = hexValue(c1);
        int secondHex = hexValue(c2);
        // For example, "7f" gives 7 * 16 + 15 = 127.
        return firstHex * 16 + secondHex;
    }

    private final int hexValue(char c) throws CharConversionException {
        int digit = 0;
        if (c >= '0' && c <= '9') {
            digit = c - '0';
        } else if (c >= 'a' && c <= 'f') {
            digit = c - 'a' + 10;
        } else if (c >= 'A' && c <= 'F') {
            digit = c - 'A' + 10;
        } else {
            // Any other character, including whitespace, stops decoding with an exception.
            throw new CharConversionException();
        }
        return digit;
    }

    private final char getNextChar() throws EOFException {
        if (pos >= chars.length) {
            throw new EOFException();
        }
        return chars[pos++];
    }

    public int readUnsignedShort() throws IOException {
        int result = 0;
        int base = 1;
        for (int i = 0; i < 2; i++) {
            int b = readUnsignedByte();
            // Low byte first, so "0a01" gives 10 + 1 * 256 = 266.
            result += b << (base - 1) * 8;
            base++;
        }
        return result;
    }

    public String readUTF() throws IOException {
        throw new IOException();
    }

    public int skipBytes(int numBytes) throws IOException {
        if (numBytes < 0) {
            throw new IOException();
        }
        int i = 0;
        // On success the count equals numBytes; if input ends first, EOFException is thrown
        // instead of a short count.
        for (;i < numBytes; i++) {
            readUnsignedByte();
        }
        return i;
    }

}
