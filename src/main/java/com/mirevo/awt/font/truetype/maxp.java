/*
 * Reads the glyph count and the hinting and composite limits from the maximum profile. numGlyphs
 * sizes loca and the glyf array.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class maxp implements tag
{
	int numGlyphs;
	int maxPoints;
	int maxContours;
	int maxCompositePoints;
	int maxCompositeContours;
	int maxZones;
	int maxTwilightPoints;
	int maxStorage;
	int maxFunctionDefs;
	int maxInstructionDefs;
	int maxStackElements;
	int maxSizeOfInstructions;
	int maxComponentElements;
	int maxComponentDepth;

	public final void read(OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		// table tag 'maxp'
		long[] location = (long[]) (aFont.tables.get(1835104368));
		// Skips the 4-byte version.
		aInput.seek(location[0] + 4);

		// Read unsigned 16-bit, so at most 65535 glyphs.
		numGlyphs = IOTool.readUSHORT(aInput);
		// The limits are read in table order with nothing skipped, following the version 1.0
		// layout.
		maxPoints = IOTool.readUSHORT(aInput);
		maxContours = IOTool.readUSHORT(aInput);
		maxCompositePoints = IOTool.readUSHORT(aInput);
		maxCompositeContours = IOTool.readUSHORT(aInput);
		maxZones = IOTool.readUSHORT(aInput);
		maxTwilightPoints = IOTool.readUSHORT(aInput);
		maxStorage = IOTool.readUSHORT(aInput);
		maxFunctionDefs = IOTool.readUSHORT(aInput);
		maxInstructionDefs = IOTool.readUSHORT(aInput);
		maxStackElements = IOTool.readUSHORT(aInput);
		maxSizeOfInstructions = IOTool.readUSHORT(aInput);
		maxComponentElements = IOTool.readUSHORT(aInput);
		maxComponentDepth = IOTool.readUSHORT(aInput);
	}
}
