package jet.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Vector;

/**
 * In-memory random-access store. Bytes live in blocks of at most Integer.MAX_VALUE bytes, so
 * absolute position p is at block p / MAX_VALUE, offset p % MAX_VALUE. Writes first collect in a
 * cache beginning at cacheStart, and seek flushes that cache into the blocks.
 */
public class RandomByteArrayInputOutput implements RandomInputOutputable {
	public static final int  CACHE_SIZE = 40960;
	Vector   blocks;
	long     position;
	/**
	 * Pending bytes that are not yet in the blocks; they belong at cacheStart through cacheStart +
	 * cacheSize - 1.
	 */
	byte[]	 cache = new byte[CACHE_SIZE];
	long  	 cacheStart  = 0;
	int		 cacheSize = 0;
	final static boolean DEBUG = true;
	public int skipBytes(int n) throws IOException
	{
		// The skip is clamped to the length. With length 100, position 90 and n = 20, the position
		// moves to 100 and 10 is returned.
		if (n <= 0)
		{
			return 0;
		}
		else
		{
			long p	= getPosition();
			long len	= length();

			long newpos = p + n;
			if (newpos > len) {
				newpos = len;
			}
			seek(newpos);

	     	/* return the actual number of bytes skipped */
			return (int) (newpos - p);
		}
	}

	public final byte readByte() throws IOException
	{
		int ch = read();
		if (ch < 0)
			throw new EOFException();
		return  (byte) (ch);
	}

	/**
	* Reads an unsigned eight-bit number.
	* @return     the next byte of this input stream as an unsigned 8-bit
	*             <code>int</code>.
	* @exception  EOFException  if this stream reaches the end before reading
	*               all the bytes.
	* @exception  IOException   if an I/O error occurs.
	*/
	public final int readUnsignedByte() throws IOException   {
		int ch = read();
		if (ch < 0)
			throw new EOFException();
		return ch;
	}

	public final void writeByte(int v) throws IOException
	{
		write(v);
	}

	
	

	public int read() throws IOException
	{
		int result = 0;
		// A read is served from the cache when position lies inside it. Reading anywhere else
		// while writes are pending throws Error, so a seek, which flushes, must come first.
		if(position >= cacheStart && position < (cacheStart + cacheSize))
		{
			result = cache[(int)(position - cacheStart)] & 0xFF;
			position++;
			return result;
		}
		else if(cacheSize != 0)
			throw new Error();
		int blockNumber = 0;
		int offset = 0;
		// Example: position Integer.MAX_VALUE + 5 maps to block 1, offset 5.
		if(position >= Integer.MAX_VALUE)
		{
			blockNumber = (int)(position / Integer.MAX_VALUE);
			offset = (int)(position % Integer.MAX_VALUE);
		}
		else
			offset = (int)position;


		if(blockNumber >= blocks.size())
			return -1;
		byte[] bt = (byte[])blocks.elementAt(blockNumber);
		if(offset >= bt.length)
			return -1;
		position++;
		result = bt[offset] & 0xFF;
		return result;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		return readBytes(b, off, len);
	}

	public int read(byte[] b) throws IOException
	{
		return readBytes(b, 0, b.length);
	}

	public final void readFully(byte[] b) throws IOException
	{
		readFully(b, 0, b.length);
	}

    public final void readFully(byte[] b, int off, int len) throws IOException {
	int n = 0;
	// Loops until exactly len bytes have arrived; a negative count ends the loop with
	// EOFException.
	do {
	    int count = this.read(b, off + n, len - n);
	    if (count < 0)
	    	throw new EOFException();
	    n += count;
	} while (n < len);
    }

	public void saveTo(String filename) throws IOException
	{
		if(cacheSize != 0)
			flushCache();
		FileOutputStream fos = new FileOutputStream(filename);
		for(int i = 0; i < blocks.size(); i++)
		{
			fos.write((byte[])blocks.elementAt(i));
		}
		fos.close();
	}
    public final String readLine() throws IOException {
	StringBuffer input = new StringBuffer();
	int c = -1;
	boolean eol = false;

	while (!eol) {
	    switch (c = read()) {
	    case -1:
	    case '\n':
		eol = true;
		break;
	    case '\r':
		eol = true;
		// "\r\n" counts as one terminator. After a lone '\r', the position goes back so that the
		// next byte is read again.
		long cur = getPosition();
		if ((read()) != '\n') {
		    seek(cur);
		}
		break;
	    default:
		input.append((char) c);
		break;
	    }
	}

	// null is returned only at end of data with nothing read; an empty line gives "".
	if ((c == -1) && (input.length() == 0)) {
	    return null;
	}
	return input.toString();
    }

	public void write(int b)  throws IOException
	{
		// The first byte written into an empty cache fixes cacheStart at the current position.
		if(cacheSize == 0)
			cacheStart = position;
		if(cacheSize < cache.length)
			cache[cacheSize++] = (byte)b;
		else
		{
			// A full cache is moved to the blocks, and the retry then lands in the emptied cache.
			flushCache();
			write(b);
		}
	}

	public void  write(byte[] b, int off, int len) throws IOException
	{
		writeBytes(b, off, len);
	}

	public void  write(byte[] b) throws IOException
	{
		writeBytes(b, 0, b.length);
	}


    public final char readChar() throws IOException {
	int ch1 = read();
	int ch2 = read();

	if ((ch1 | ch2) < 0)
	    throw new EOFException();

	// Big-endian: bytes 0x12, 0x34 give 0x1234.
	return (char)((ch1 << 8) + ch2);
    }

	public final void writeChar(int v) throws IOException
	{
		write((v >>> 8) & 0xFF);
		write((v >>> 0) & 0xFF);
	}

	public long length() throws IOException
	{
		// Every block before the last counts as Integer.MAX_VALUE bytes, and pending cache bytes
		// extend the length when they end past it. One 10-byte block with 5 cached bytes at offset
		// 10 gives 15.
		long blocksLength = (blocks.size() - 1) * (long)(Integer.MAX_VALUE) + ((byte[])blocks.lastElement()).length;
		if(cacheSize != 0 && cacheStart + cacheSize > blocksLength)
			return cacheStart + cacheSize;
		return blocksLength;
	}
	public void close() throws IOException
	{
		blocks.removeAllElements();
	}
	
	public final boolean readBoolean() throws IOException {
		int ch = read();
		if (ch < 0)
			throw new EOFException();
		if(ch==0)
			return false;
		else return true;
	}
	public final float readFloat() throws IOException {
	    return Float.intBitsToFloat(readInt());
	}   

	public final void writeBoolean(boolean v) throws IOException
	{
		write(v ? 1 : 0);
	}

	public final void writeFloat(float v) throws IOException {
	    writeInt(Float.floatToIntBits(v));
	}

    public final long readLong() throws IOException {
	// The low word is masked so that its sign bit cannot subtract from the high word.
	return ((long)(readInt()) << 32) +
	       (readInt() & 0xFFFFFFFFL);
    }

	public final void writeLong(long v) throws IOException
	{
		write((int)(v >>>56) & 0xFF);
		write((int)(v >>>48) & 0xFF);
		write((int)(v >>>40) & 0xFF);
		write((int)(v >>>32) & 0xFF);
		write((int)(v >>>24) & 0xFF);
		write((int)(v >>>16) & 0xFF);
		write((int)(v >>> 8) & 0xFF);
		write((int)(v >>> 0) & 0xFF);
	}  
	
	public RandomByteArrayInputOutput()
	{
		blocks = new Vector();
		position = 0;
		// Starts with one empty block, so lastElement and length work on an empty store.
		blocks.addElement(new byte[0]);
	}

	public final short readShort() throws IOException
	{
		int ch1 = read();
		int ch2 = read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (short)((ch1 << 8) + ch2);
	}

	public final int readUnsignedShort() throws IOException
	{
		int ch1 = read();
		int ch2 = read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (ch1 << 8) + ch2;
	}  

	public final double readDouble() throws IOException  {
		return Double.longBitsToDouble(readLong());
	}  

    
	public final void writeShort(int v) throws IOException
	{
		write((v >>> 8) & 0xFF);
		write((v >>> 0) & 0xFF);        
	}  

	public final void writeDouble(double v) throws IOException {
	    writeLong(Double.doubleToLongBits(v));
	}

public final void writeBytes(String s) throws IOException {
        int len = s.length();
		byte[] b = new byte[len];
		// This String.getBytes form keeps only the low 8 bits of each char.
		s.getBytes(0, len, b, 0);
		writeBytes(b, 0, len);
    }  

	private int readBytes(byte[] b, int start, int length)
	{
		int result = 0;
		// The cache is used only when the whole request lies inside it.
		if(position >= cacheStart && (position + length) <= (cacheStart + cacheSize))
		{
			System.arraycopy(cache, (int)(position - cacheStart), b, start, length);
			position += length;
			return length;
		}
		else if(cacheSize != 0)
			throw new Error();

		int blockNumber = 0;
		int offset = 0;
		if(position >= Integer.MAX_VALUE)
		{
			blockNumber = (int)(position / Integer.MAX_VALUE);
			offset = (int)(position % Integer.MAX_VALUE);
		}
		else
			offset = (int)position;

		byte[] bt = (byte[])blocks.elementAt(blockNumber);
		// A request that crosses a block boundary copies the tail of this block and continues from
		// the start of the next one.
		if(length > (Integer.MAX_VALUE - offset) && (blockNumber + 1) < blocks.size())
		{
			System.arraycopy(bt, offset, b, start, (Integer.MAX_VALUE - offset));
			byte[] newbt = (byte[])blocks.elementAt(blockNumber + 1);
			if(length - (Integer.MAX_VALUE - offset) > newbt.length)
				result = Integer.MAX_VALUE - offset + newbt.length;
			else
				result = length;
			System.arraycopy(newbt, 0, b, start + Integer.MAX_VALUE - offset, result - (Integer.MAX_VALUE - offset));
		}
		else
		{
			// Within one block, the count is capped at the bytes left in that block, so short
			// reads are possible.
			if(length > 0 && bt.length <= offset)
				return -1;
			if(length > (bt.length - offset))
				result = bt.length - offset;
			else
				result = length;
			System.arraycopy(bt, offset, b, start, result);
		}
		position += result;
		return result;
	}

	private void writeBytes(byte[] b, int off, int len)
	{
		if(cacheSize == 0)
			cacheStart = position;
		// Small writes are appended to the cache. Otherwise the cache is flushed first, and data
		// larger than the whole cache goes straight to the blocks.
		if((cache.length - cacheSize) >= len)
		{
			System.arraycopy(b, off, cache, cacheSize, len);
			cacheSize += len;
			return;
		}
		else
		{
			flushCache();
			if(len > cache.length)
			{
				writeToBlocks(b, off, len);
				return;
			}
			else
				writeBytes(b, off, len);
		}
	}

	/**
	 * A read from the cache may have moved position, so it is set back to cacheStart first, and
	 * writeToBlocks places the bytes at their intended offset.
	 */
	private final void flushCache()
	{
		position = cacheStart;
		writeToBlocks(cache, 0, cacheSize);
		cacheSize = 0;
	}
	private final void writeToBlocks(byte[] b, int off, int len)
	{
		int blockNumber = 0;
		int offset = 0;

		if(position >= Integer.MAX_VALUE)
		{
			blockNumber = (int)(position / Integer.MAX_VALUE);
			offset = (int)(position % Integer.MAX_VALUE);
		}
		else
			offset = (int)position;
		if(blockNumber >= blocks.size())
			blocks.addElement(new byte[0]);
		byte[] bt = (byte[])blocks.elementAt(blockNumber);
		// A block grows when the write runs past its end. A 10-byte block written at offset 10
		// with len 5 becomes 15 bytes.
		if(bt.length - offset < len)
		{
			// a negative length means the block would overflow; fill it up and spill the rest
			int length = offset + len;
			byte[] newBt = new byte[length < 0 ? Integer.MAX_VALUE : length];
			System.arraycopy(bt, 0, newBt, 0, bt.length);
			blocks.setElementAt(newBt, blockNumber);
			bt = newBt;
			if(length < 0)
			{
				if(++blockNumber > blocks.size())
				{
					newBt = new byte[len - (Integer.MAX_VALUE - offset)];
					blocks.addElement(newBt);
					System.arraycopy(b, Integer.MAX_VALUE - offset, newBt, 0, newBt.length);
				}
			}
		}

		// The block has grown to hold the write; only a block at Integer.MAX_VALUE cuts it short.
		System.arraycopy(b, off, bt, offset, (bt.length - offset) > len ? len : (bt.length - offset));
		position += len;
	}
	/**
	 * Writes a string to the underlying output stream as a sequence of
	 * characters. Each character is written to the data output stream as
	 * if by the <code>writeChar</code> method. 
	 *
	 * @param      s   a <code>String</code> value to be written. 
	 * @exception  IOException  if an I/O error occurs.
	 * @see        java.io.DataOutputStream#writeChar(int)
	 */

    public final void writeChars(String s) throws IOException {
	int len = s.length();
	byte[] b = new byte[len * 2];
	char  c[] = new char[len];
	s.getChars(0, len, c, 0);

	for (int i = 0,k = 0; i < len; i++) {
	    // Two bytes per char, high byte first: 'A' becomes 0x00, 0x41.
	    b[k++] = (byte)(c[i] >>> 8);
	    b[k++] = (byte)(c[i]);
	}
	writeBytes(b, 0, len * 2);
    }
    public void seek(long newpos) throws IOException
	{
		// The flush must come before position changes, because it writes at the current position.
		if(cacheSize != 0)
		{
			flushCache();
		}
		if(newpos < length())
		{
			position = newpos;
			return;
		}

		int blockNumber = 0;
		int offset = 0;
		if(newpos >= Integer.MAX_VALUE)
		{
			blockNumber = (int)(newpos / Integer.MAX_VALUE);
			offset = (int)(newpos % Integer.MAX_VALUE);
		}
		else
			offset = (int)newpos;
		// The target block is no further than one past the existing blocks, so only position
		// moves; the next write extends the block.
		if(blockNumber <= blocks.size())
		{
			position  = newpos;
			return;
		}
		byte[] bt = (byte[])blocks.lastElement();
		if(bt.length < Integer.MAX_VALUE)
		{
			byte[] newBt = new byte[Integer.MAX_VALUE];
			System.arraycopy(bt, 0, newBt, 0, bt.length);
			blocks.removeElement(bt);
			blocks.addElement(newBt);
		}
		for(int i = 0; i < blockNumber - blocks.size() - 1; i++)
		{
			blocks.addElement(new byte[Integer.MAX_VALUE]);
		}
		blocks.addElement(new byte[offset + 1]);
		position = newpos;
	}

	public long getPosition()
	{
		// While writes are pending, the logical position is the cache end. cacheStart 100 with 8
		// cached bytes reports 108.
		if(cacheSize != 0)
			return cacheStart + cacheSize;
		return position;
	}

    public final String readUTF() throws IOException {
	// Delegates to the standard modified UTF-8 decoder, which reads through this object's own
	// readUnsignedShort and readFully.
	return DataInputStream.readUTF(this);
    }  

	/**
		 * Writes a string to the data output stream as a representation of a
		 * UTF string encoding, and in a machine-independent manner.
		 * <p>
		 * First, two bytes are written as if by the <code>writeShort</code>
		 * method giving the number of bytes to follow. This value is the number of
		 * bytes actually written out, not the length of the string. Following
		 * the length, each character of the string is output in the sequence
		 * required by the UTF-8 encoding.
		 *
		 * @param      s   a string to be written.
		 * @exception  IOException  if an I/O error occurs.
		 */

	public final void writeUTF(String str) throws IOException {
		int strlen = str.length();
		int utflen = 0;
		for (int i = 0; i < strlen; i++) {
			int c = str.charAt(i);
			// Modified UTF-8: char 0 takes two bytes, and "aé€" encodes to 1 + 2 + 3 = 6 bytes.
			if ((c >= 0x0001) && (c <= 0x007F)) {
				utflen++;
			} else if (c > 0x07FF) {
				utflen += 3;
			} else {
				utflen += 2;
			}
		}

		// The length prefix is 16 bits, so longer encodings are rejected before any byte is
		// written.
		if (utflen > 65535)
			throw new UTFDataFormatException();

		write((utflen >>> 8) & 0xFF);
		write((utflen >>> 0) & 0xFF);

		for (int i = 0; i < strlen; i++) {
			int c = str.charAt(i);
			if ((c >= 0x0001) && (c <= 0x007F)) {
				write(c);
			} else if (c > 0x07FF) {
				write(0xE0 | ((c >> 12) & 0x0F));
				write(0x80 | ((c >>  6) & 0x3F));
				write(0x80 | ((c >>  0) & 0x3F));
			} else {
				write(0xC0 | ((c >>  6) & 0x1F));
				write(0x80 | ((c >>  0) & 0x3F));
			} 
		} 
	} 
	public final int readInt() throws IOException {
	int ch1 = read();
	int ch2 = read();
	int ch3 = read();
	int ch4 = read();
	if ((ch1 | ch2 | ch3 | ch4) < 0)
	    throw new EOFException();
	// Big-endian; the EOF check runs before combining because a -1 would corrupt the result.
	return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }
	public final void writeInt(int v) throws IOException
	{
		write((v >>> 24) & 0xFF);
		write((v >>> 16) & 0xFF);
		write((v >>>  8) & 0xFF);
		write((v >>>  0) & 0xFF);    
	}



}
