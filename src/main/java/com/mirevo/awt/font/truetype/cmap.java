/*
 * Builds the character-to-glyph subtables of a cmap table and holds the header each subtable
 * shares. make walks the encoding records and seeks to each subtable. It reads the 6-byte header,
 * then hands the stream to a format-specific subclass whose readExt continues from there.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

abstract class cmap implements tag
{
	int platformId;
	int encodingId;
	int format;
	int length;
	int version;

	public abstract void readExt(
		RandomInputable aInput) throws IOException;

	cmap(int aPlatformId, int aEncodingId,
		 int aFormat, int aLength, int aVersion)
	{
		platformId = aPlatformId;
		encodingId = aEncodingId;
		format = aFormat;
		length = aLength;
		version = aVersion;
	}

	public abstract int getGlyphIndex(char c);

	/**
	 * Blocks the generic table read, because subtables are built only through make, which needs
	 * the table location.
	 */
	public final void read(OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		throw new Error("can not call this method.");
	}

	public static final cmap[] make(long[] aLocation,
		RandomInputable aInput) throws IOException
	{
		// Skips the 2-byte table version to reach the record count.
		aInput.seek(aLocation[0] + 2);
		int sum = IOTool.readUSHORT(aInput);
		cmap[] maps = new cmap[sum];
		cmap map = null;

		int platformId;
		int encodingId;
		int format;
		int length;
		int version;
		for (int i=0; i<sum; i++)
		{
			// Each encoding record is 8 bytes: two USHORT ids, then a ULONG subtable offset
			// measured from the table start.
			aInput.seek(aLocation[0] + 4 + i * 8);
			platformId = IOTool.readUSHORT(aInput);
			encodingId = IOTool.readUSHORT(aInput);

			aInput.seek(aLocation[0] + IOTool.readULONG(aInput));

			format = IOTool.readUSHORT(aInput);
			length = IOTool.readUSHORT(aInput);
			version = IOTool.readUSHORT(aInput);

			try
			{
				switch (format)
				{
					case 0:
						// A format 0 subtable is the 6-byte header plus 256 one-byte glyph ids, so
						// 6 + 256 = 262.
						if (length != 262)
							break;
						map = new Map_Format0(platformId, encodingId, format, length, version);
						map.readExt(aInput);
						break;
					case 2:
						map = new Map_Format2(platformId, encodingId, format, length, version);
						map.readExt(aInput);
						break;
					case 4:
						map = new Map_Format4(platformId, encodingId, format, length, version);
						map.readExt(aInput);
						break;
					case 6:
						map = new Map_Format6(platformId, encodingId, format, length, version);
						map.readExt(aInput);
						break;
				}
			}
			catch (Throwable e)
			{
				// A subtable that throws while parsing leaves a null slot instead of aborting the
				// whole table.
				map = null;
			}
			maps[i] = map;
		}
		return maps;
	}
}
