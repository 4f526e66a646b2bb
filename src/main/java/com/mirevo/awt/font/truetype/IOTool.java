package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Reads the big-endian data types of the TrueType/OpenType tables.
 */
class IOTool
{
	static final int readUBYTE(RandomInputable in) throws IOException
	{
		return in.readUnsignedByte();
	}

	static final int readUSHORT(RandomInputable in) throws IOException
	{
		return in.readUnsignedShort();
	}

	static final short readSHORT(RandomInputable in) throws IOException
	{
		return in.readShort();
	}

	static final long readULONG(RandomInputable in) throws IOException
	{
		return in.readInt() & 0xffffffffL;
	}

	/** a signed 16 bit value in font units */
	static final int readFWORD(RandomInputable in) throws IOException
	{
		return in.readShort();
	}

	/** a signed 16.16 fixed point number */
	static final float readFIXED(RandomInputable in) throws IOException
	{
		return in.readInt() / 65536f;
	}

	/** a signed 2.14 fixed point number */
	static final float readF2DOT14(RandomInputable in) throws IOException
	{
		return in.readShort() / 16384f;
	}
}
