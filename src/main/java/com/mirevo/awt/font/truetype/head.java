/*
 * Reads the font header: flags, units per em, bounding box, bold and italic style bits, smallest
 * readable size and the loca offset format.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class head implements tag
{

	int unitsPerEm;
	boolean bold;
	boolean italic;
	short indexToLocFormat;

	int flag;
	int lowestRecPPEM;
	short fontDirectionHint;
	short glyphDataFormat;

	int xMin;
	int yMin;
	int xMax;
	int yMax;

	public final void read(OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		// table tag 'head'
		long[] location = (long[])aFont.tables.get(1751474532);
		aInput.seek(location[0]);

		// Skips version, fontRevision, checkSumAdjustment and magicNumber, four bytes each.
		aInput.skipBytes(16);

		flag = IOTool.readUSHORT(aInput);
		unitsPerEm = IOTool.readUSHORT(aInput);

		/* LONGDATETIME*/
		aInput.skipBytes(16);

		xMin = IOTool.readSHORT(aInput);
		yMin = IOTool.readSHORT(aInput);
		xMax = IOTool.readSHORT(aInput);
		yMax = IOTool.readSHORT(aInput);

		int macStyle = IOTool.readUSHORT(aInput);
		// macStyle bit 0 is bold and bit 1 is italic.
		bold = (macStyle & 1) != 0;
		italic = (macStyle & 2) != 0;

		lowestRecPPEM = IOTool.readUSHORT(aInput);

		fontDirectionHint = IOTool.readSHORT(aInput);
		// loca reads short offsets when this is 0 and long ones for any other value.
		indexToLocFormat = IOTool.readSHORT(aInput);
		glyphDataFormat = IOTool.readSHORT(aInput);
	}
}
