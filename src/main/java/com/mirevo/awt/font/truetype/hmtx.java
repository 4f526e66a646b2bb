/*
 * Reads numberOfHMetrics pairs of advance width and left side bearing, so hhea must be read first.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class hmtx implements tag
{
	int[] advanceWidths;
	int[] leftSideBearings;

	public final void read(OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		// table tag 'hmtx'
		long[] location = (long[])(aFont.tables.get(1752003704));
		aInput.seek(location[0]);
		advanceWidths = new int[aFont.hhea.numberOfHMetrics];
		leftSideBearings = new int[aFont.hhea.numberOfHMetrics];
		// Glyphs past that count have only bearings in the table, and those are not read here.
		for (int i=0; i<advanceWidths.length; i++)
		{
			advanceWidths[i] = IOTool.readFWORD(aInput);
			leftSideBearings[i] = IOTool.readFWORD(aInput);
		}
	}
}
