/*
 * Reads one index block in field order, reading fields that later versions added only when the
 * stream's version is new enough.
 */
package jet.ie;

import java.io.IOException;
import java.util.Arrays;

import jet.ie.io.PJFDataInput;

public class PJFIndexBlockReader extends PJFIndexBlock
{
	public void read(PJFDataInput in) throws IOException
	{
		dataOffset = in.readLong();
		dataLength = in.readLong();
		indexOffset = in.readLong();
		indexLength = in.readLong();
		extraOffset = in.readLong();
		offsetCount = in.readInt();

		// A count of zero or less leaves the array null.
		if( offsetCount > 0 )
		{
			offsets = readLongs(in, offsetCount);
		}

		// Before 0x20000, nextBlockOffset keeps its default of -1.
		if( in.getVersion() >= 0x20000 )
			nextBlockOffset = in.readLong();

		if( in.getVersion() >= 0x20001 )
		{
			sizeCount = in.readInt();
			if( sizeCount > 0 )
			{
				sizes = readLongs(in, sizeCount);
			}
		}

		if( in.getVersion() >= 0x2000C )
		{
			pairCount = in.readInt();
			if( pairCount > 0 )
			{
				pairs = readLongs(in, pairCount);
			}
			tailCount = in.readInt();
			tailValue = in.readLong();
		}
	}

	/** reads count longs, growing the array only as the data actually arrives */
	private static long[] readLongs(PJFDataInput in, int count) throws IOException
	{
		// Capacity starts at min(count, 1024) and doubles up to count, so a count of 3000 grows
		// 1024, 2048, 3000.
		long[] values = new long[Math.min(count, 1024)];
		for( int i = 0; i < count; i++ )
		{
			if( i == values.length )
				values = Arrays.copyOf(values, (int)Math.min((long)count, 2L * values.length));
			values[i] = in.readLong();
		}
		return values;
	}
}
