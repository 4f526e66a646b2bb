/*
 * Copies the font program table byte by byte into program, which stays null when the table length
 * is 0.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class fpgm implements tag
{
	byte[] program;

	public final void read(OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		// table tag 'fpgm'
		long[] location = (long[]) (aFont.tables.get(1718642541));
		aInput.seek(location[0]);
		long sum = location[1];
		if (sum == 0)
		{
			return;
		}
		// Capacity starts at most at 4096 and doubles, capped at the declared length; e.g. length
		// 10000 grows 4096, 8192, 10000.
		byte[] values = new byte[(int) Math.min(sum, 4096)];
		int count = 0;
		while (count < sum)
		{
			if (count == values.length)
			{
				byte[] grown = new byte[(int) Math.min(sum,
					Math.min((long) count * 2, Integer.MAX_VALUE))];
				System.arraycopy(values, 0, grown, 0, count);
				values = grown;
			}
			values[count++] = aInput.readByte();
		}
		program = values;
	}
}
