/*
 * Holds one component of a composite glyph: the glyph index it references, an argument pair and a
 * 2x2 transform. It maps a point through them and scales the result by em.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class comGlyf
{
	int flags;
	int glyphIndex;
	float xx;
	float yx;
	float xy;
	float yy;
	float dx;
	float dy;

	/**
	 * Applies the matrix row and the offset, then scales; e.g. xx=1, xy=0, dx=100, em=0.5, x=10
	 * gives 0.5*(10+100)=55.
	 */
	public float getX(float em, float x, float y)
	{
		return (em * ((xx * x) + (xy * y) + dx));
	}

	public void read(RandomInputable aInput, int aFlags) throws IOException
	{
		flags = aFlags;
		glyphIndex = IOTool.readUSHORT(aInput);
		// Bit 0x0001 picks 16-bit arguments over bytes; with bytes, bit 0x0002 set reads them
		// signed and clear reads them unsigned.
		if ((aFlags & 0x0001) != 0 && (aFlags & 0x0002) != 0)
		{
			dx = IOTool.readSHORT(aInput);
			dy = IOTool.readSHORT(aInput);
		}
		else if ((aFlags & 0x0001) == 0 && (aFlags & 0x0002) != 0)
		{
			dx = aInput.readByte();
			dy = aInput.readByte();
		}
		else if ((aFlags & 0x0001) != 0 && (aFlags & 0x0002) == 0)
		{
			dx = IOTool.readSHORT(aInput);
			dy = IOTool.readSHORT(aInput);
		}
		else if ((aFlags & 0x0001) == 0 && (aFlags & 0x0002) == 0)
		{
			dx = IOTool.readUBYTE(aInput);
			dy = IOTool.readUBYTE(aInput);
		}

		// yx and xy stay 0 unless the 0x0080 full-matrix branch runs, and the default scale of 1
		// is the identity.
		if ((aFlags & 0x0080) != 0)
		{
			this.xx = IOTool.readF2DOT14(aInput);
			this.yx = IOTool.readF2DOT14(aInput);
			this.xy = IOTool.readF2DOT14(aInput);
			this.yy = IOTool.readF2DOT14(aInput);
		}
		else if ((aFlags & 0x0040) != 0)
		{
			this.xx = IOTool.readF2DOT14(aInput);
			this.yy = IOTool.readF2DOT14(aInput);
		}
		else if ((aFlags & 0x0008) != 0)
		{
			this.xx = this.yy = IOTool.readF2DOT14(aInput);
		}
		else
		{
			this.xx = this.yy = 1;
		}
	}

	public float getXScale()
	{
		return xx;
	}

	public float getYScale()
	{
		return yy;
	}

	public float getY(float em, float x, float y)
	{
		return (em * (yx * x + yy * y + dy));
	}

}
