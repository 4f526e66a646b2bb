/*
 * Reads the control value table into controls as FWORD values, one for each two bytes of table
 * length.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class cvt implements tag
{
	int[] controls;

	public final void read(OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		// table tag 'cvt '
		long[] location = (long[]) (aFont.tables.get(1668707360));
		aInput.seek(location[0]);
		long sum = location[1] / 2;
		if (sum == 0)
		{
			return;
		}
		// Capacity starts at most at 256 and doubles, capped at sum, so a large declared length is
		// not allocated up front; e.g. sum 600 grows 256, 512, 600.
		int[] values = new int[(int) Math.min(sum, 256)];
		int count = 0;
		while (count < sum)
		{
			if (count == values.length)
			{
				int[] grown = new int[(int) Math.min(sum,
					Math.min((long) count * 2, Integer.MAX_VALUE))];
				System.arraycopy(values, 0, grown, 0, count);
				values = grown;
			}
			values[count++] = IOTool.readFWORD(aInput);
		}
		controls = values;
	}
}
