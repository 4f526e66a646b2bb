/*
 * Parses glyph outlines. readGlyf seeks to a glyph through the loca offsets, so loca and maxp must
 * be read first. A positive contour count yields contour ends, instructions, per-point flags and
 * absolute coordinates; any other count yields a list of comGlyf components.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Vector;

import jet.util.RandomInputable;

class glyf implements tag
{
	short numberOfContours;
	int xMin;
	int yMin;
	int xMax;
	int yMax;
	int[] endPtsOfContours;
	int instructionLength;
	byte[] instructions;
	byte[] flags;

	short[] xCoordinates;
	short[] yCoordinates;
	int pointCount;
	Vector components;

	public final void read(OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		numberOfContours = IOTool.readSHORT(aInput);
		xMin = IOTool.readSHORT(aInput);
		yMin = IOTool.readSHORT(aInput);
		xMax = IOTool.readSHORT(aInput);
		yMax = IOTool.readSHORT(aInput);

		if (numberOfContours > 0)
		{
			endPtsOfContours = new int[numberOfContours];
			for (int i = 0; i < numberOfContours; i++)
			{
				endPtsOfContours[i] = IOTool.readUSHORT(aInput);
			}

			// The last contour's end index is the highest point index, so an outline ending at 11
			// has 12 points.
			pointCount = endPtsOfContours[numberOfContours - 1] + 1;

			instructionLength = IOTool.readUSHORT(aInput);
			if (instructionLength != 0)
			{
				instructions = new byte[instructionLength];
				aInput.read(instructions);
			}

			xCoordinates = new short[pointCount];
			yCoordinates = new short[pointCount];

			flags = new byte[pointCount];
			int point = 0;
			byte flag;
			while (point < pointCount)
			{
				flag = aInput.readByte();
				flags[point++] = flag;
				// Flag bit 0x08 means the next byte repeats this flag that many more times, and
				// the point bound stops a repeat past pointCount.
				if ((flag & 0x08) != 0)
				{
					int repeatSum = IOTool.readUBYTE(aInput);
					while (repeatSum-- > 0 && point < pointCount)
					{
						flags[point++] = flag;
					}
				}
			}
			int x = 0;
			for (int i = 0; i < pointCount; i++)
			{
				flag = flags[i];
				// 0x02 marks a one-byte delta signed by 0x10; without 0x02, a set 0x10 keeps the
				// previous coordinate.
				if ((flag & 0x02) != 0)
				{
					if ((flag & 0x10) != 0)
					{
						x += IOTool.readUBYTE(aInput);
					}
					else
					{
						x -= IOTool.readUBYTE(aInput);
					}
				}
				else if ((flag & 0x10) == 0)
				{
					x += IOTool.readUSHORT(aInput);
				}
				// The word delta is added unsigned, but the short cast keeps the sum right modulo
				// 65536: x=10 plus 0xFFFE gives 65544, stored as 8.
				xCoordinates[i] = (short) x;
			}

			int y = 0;
			for (int i = 0; i < pointCount; i++)
			{
				flag = flags[i];
				if ((flag & 0x04) != 0)
				{
					if ((flag & 0x20) != 0)
					{
						y += IOTool.readUBYTE(aInput);
					}
					else
					{
						y -= IOTool.readUBYTE(aInput);
					}
				}
				else if ((flag & 0x20) == 0)
				{
					y += IOTool.readUSHORT(aInput);
				}
				yCoordinates[i] = (short) y;
			}

			return;
		}

		components = new Vector(5);

		int flag;
		while (true)
		{
			flag = IOTool.readUSHORT(aInput);
			comGlyf component = new comGlyf();
			component.read(aInput, flag);
			components.addElement(component);
			// Bit 0x20 means another component record follows.
			if ((flag & 0x20) == 0)
			{
				break;
			}
		}
	}

	public static final glyf[] make(OpenTypeFont aFont,
									RandomInputable aInput) throws IOException
	{
		// table tag 'glyf'
		long[] location = (long[]) (aFont.tables.get(1735162214));
		// Only allocates numGlyphs empty slots; no glyph data is read here.
		return new glyf[aFont.maxp.numGlyphs];
	}

	public static final glyf readGlyf(OpenTypeFont aFont,
									  int aGlyphIndex,
									  RandomInputable aInput) throws
		IOException
	{
		glyf _glyf = new glyf();

		// table tag 'glyf'
		long[] location = (long[]) (aFont.tables.get(1735162214));
		// Equal neighbouring offsets mean an empty glyph, returned with no outline or components
		// read.
		if (aFont.loca.offsets[aGlyphIndex + 1] -
			aFont.loca.offsets[aGlyphIndex] > 0)
		{
			aInput.seek(location[0] + aFont.loca.offsets[aGlyphIndex]);
			_glyf.read(aFont, aInput);
		}
		return _glyf;
	}
}
