/*
 * Reads italic angle, underline position and thickness, and the monospace flag from the post
 * table.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class post
{
	float italicAngle;
	short underlinePosition;
	short underlineThickness;
	boolean isFixedPitch;

	public final void read(OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		// table tag 'post'
		long[] location = (long[])(aFont.tables.get(1886352244));
		aInput.seek(location[0]);
		// The first Fixed is the table version and is discarded.
		IOTool.readFIXED(aInput);
		italicAngle = IOTool.readFIXED(aInput);
		underlinePosition = IOTool.readSHORT(aInput);
		underlineThickness = IOTool.readSHORT(aInput);
		// Any nonzero value other than 1 is treated as proportional.
		isFixedPitch = IOTool.readULONG(aInput) == 1;
	}
}
