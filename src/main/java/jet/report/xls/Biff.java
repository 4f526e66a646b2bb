package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * A record of an Excel (BIFF8) file: a 16 bit record code and a 16 bit body length, both
 * little-endian, followed by the body. Subclasses give the code (opcode), write the body after
 * the header (output) and read it back (input); the read and write helpers here take and give
 * the little-endian values of the format.
 */
public abstract class Biff
{
	/** length of the body in bytes */
	public int length;

	public abstract int opcode();

	/**
	 * Writes the header; subclasses write the body after it. Returns the length of the whole
	 * record.
	 */
	public int output(RandomAccessStream out) throws IOException
	{
		writeShort(out, opcode());
		writeShort(out, length);
		return length + 4;
	}

	/**
	 * Reads the body; a record without fields of its own reads nothing.
	 */
	public void input(RandomAccessStream in) throws IOException
	{
	}

	/** the length of the whole record, header included */
	public int getLength()
	{
		return length + 4;
	}

	protected static final void writeByte(RandomAccessStream out, int v)
	{
		out.writeByte((byte)v);
	}

	protected static final void writeShort(RandomAccessStream out, int v)
	{
		out.writeByte((byte)v);
		out.writeByte((byte)(v >> 8));
	}

	protected static final void writeInt(RandomAccessStream out, int v)
	{
		writeShort(out, v);
		writeShort(out, v >> 16);
	}

	protected static final void writeLong(RandomAccessStream out, long v)
	{
		writeInt(out, (int)v);
		writeInt(out, (int)(v >> 32));
	}

	protected static final byte readByte(RandomAccessStream in) throws IOException
	{
		return in.readByte();
	}

	protected static final short readShort(RandomAccessStream in) throws IOException
	{
		int lo = in.readByte() & 0xff;
		return (short)(lo | ((in.readByte() & 0xff) << 8));
	}

	protected static final int readInt(RandomAccessStream in) throws IOException
	{
		int lo = readShort(in) & 0xffff;
		return lo | (readShort(in) << 16);
	}

	protected static final long readLong(RandomAccessStream in) throws IOException
	{
		long lo = readInt(in) & 0xffffffffL;
		return lo | ((long)readInt(in) << 32);
	}

	/**
	 * The text's bytes in the given encoding; a null or unknown encoding takes the platform's.
	 */
	protected static final byte[] getBytes(String s, String encoding)
	{
		if (s == null)
			return null;
		try
		{
			return encoding == null ? s.getBytes() : s.getBytes(encoding);
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return s.getBytes();
		}
	}
}
