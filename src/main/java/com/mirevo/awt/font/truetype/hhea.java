/*
 * Reads the horizontal header, or the vertical header when constructed with the vertical flag,
 * since both share one layout. It yields line metrics, extents, caret slope and the count of full
 * metric entries that hmtx relies on.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class hhea implements tag
{
	int ascender;
	int descender;
	int lineGap;
	int advanceWidthMax;
	int minLeftSideBearing;
	int minRightSideBearing;
	int xMaxExtent;
	short caretSlopeRise;
	short caretSlopeRun;

	short metricDataFormat;
	int numberOfHMetrics;
	boolean vertical = false;

	hhea()
	{
	}

	hhea(boolean aIsVertical)
	{
		vertical = aIsVertical;
	}

	public final void read(OpenTypeFont aFont, RandomInputable aInput) throws
		IOException
	{
		// table tags 'vhea' and 'hhea'
		long[] location = vertical ? (long[])(aFont.tables.get(1986553185)) :
			(long[])(aFont.tables.get(1751672161));

		aInput.seek(location[0]);

		/*fix*/
		aInput.skipBytes(4);

		// The 4-byte version was skipped just above.
		ascender = IOTool.readFWORD(aInput);
		descender = IOTool.readFWORD(aInput);
		lineGap = IOTool.readFWORD(aInput);

		advanceWidthMax = IOTool.readUSHORT(aInput);

		minLeftSideBearing = IOTool.readFWORD(aInput);
		minRightSideBearing = IOTool.readFWORD(aInput);

		xMaxExtent = IOTool.readFWORD(aInput);
		caretSlopeRise = IOTool.readSHORT(aInput);
		caretSlopeRun = IOTool.readSHORT(aInput);

		/* skip to metricDataFormat */
		aInput.skipBytes(10);

		// The 10 skipped bytes are caretOffset and four reserved shorts.
		metricDataFormat = IOTool.readSHORT(aInput);
		// hmtx sizes its arrays from this count.
		numberOfHMetrics = IOTool.readUSHORT(aInput);
	}
}
