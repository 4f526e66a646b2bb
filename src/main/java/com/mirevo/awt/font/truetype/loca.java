/*
 * Loads numGlyphs + 1 offsets into the glyf table, choosing short or long entries by head's
 * format, so maxp and head must be read first. The extra entry marks where the last glyph ends.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class loca implements tag
{
	long[] offsets;

	public void readLong(
		OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		for (int i=0;i<aFont.maxp.numGlyphs+1;i++)
		{
			offsets[i] = IOTool.readULONG(aInput);
		}
	}

	public final void read(OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		// table tag 'loca'
		long[] location = (long[]) (aFont.tables.get(1819239265));
		aInput.seek(location[0]);
		offsets = new long[aFont.maxp.numGlyphs + 1];
		if (aFont.head.indexToLocFormat == 0)
		{
			readShort(aFont, aInput);
			return;
		}
		readLong(aFont, aInput);
	}


	public void readShort(
		OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		for (int i = 0; i < aFont.maxp.numGlyphs + 1; i++)
		{
			// Short entries store half the offset, so 0x0100 becomes 512.
			offsets[i] = IOTool.readUSHORT(aInput)*2;
		}
	}
}
