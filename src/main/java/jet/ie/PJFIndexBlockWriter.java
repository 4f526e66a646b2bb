/*
 * Writes an index block in two steps: skip emits the counts and zero placeholders while noting
 * each field's position, and fillBack later seeks back to overwrite them with the real values.
 * Because skip writes the counts, they must be set before it, and by fillBack the arrays must hold
 * at least that many entries.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

public class PJFIndexBlockWriter extends PJFIndexBlock
{
	/**
	 * Stream positions noted by skip for fillBack.
	 */
	long dataOffsetPos;
	long dataLengthPos;
	long indexOffsetPos;
	long indexLengthPos;
	long extraOffsetPos;
	long offsetsPos;

	long nextBlockPos;

	long sizesPos;
	
	long pairsPos;
	long tailPos;

	public void skip(PJFDataOutput out) throws IOException
	{
		dataOffsetPos = out.getPosition();
		out.writeLong(0L);
		dataLengthPos = out.getPosition();
		out.writeLong(0L);
		indexOffsetPos = out.getPosition();
		out.writeLong(0L);
		indexLengthPos = out.getPosition();
		out.writeLong(0L);
		extraOffsetPos = out.getPosition();
		out.writeLong(0L);
		out.writeInt(offsetCount);
		offsetsPos = out.getPosition();
		for( int i = 0; i < offsetCount; i++ )out.writeLong(0L);

		nextBlockPos = out.getPosition();
		out.writeLong(0L);

		out.writeInt(sizeCount);
		sizesPos = out.getPosition();
		for( int i = 0; i < sizeCount; i++ )out.writeLong(0L);

		out.writeInt(pairCount);
		pairsPos = out.getPosition();
		for( int i = 0; i < pairCount; i++ )out.writeLong(0L);

		out.writeInt(tailCount);
		tailPos = out.getPosition();
		out.writeLong(0L);
	}

	public void fillBack(PJFDataOutput out) throws IOException
	{
		out.seek(dataOffsetPos);
		out.writeLong(dataOffset);
		out.seek(dataLengthPos);
		out.writeLong(dataLength);
		out.seek(indexOffsetPos);
		out.writeLong(indexOffset);
		out.seek(indexLengthPos);
		out.writeLong(indexLength);
		out.seek(extraOffsetPos);
		out.writeLong(extraOffset);
		// Arrays with a zero count are never touched, so they may stay null.
		if( offsetCount != 0 )
		{
			out.seek(offsetsPos);
			for( int i = 0; i < offsetCount; i++ )out.writeLong(offsets[i]);
		}

		// nextBlockOffset is always written, and stays -1 unless it was set.
		out.seek(nextBlockPos);
		out.writeLong(nextBlockOffset);
		if( sizeCount != 0 )
		{
			out.seek(sizesPos);
			for( int i = 0; i < sizeCount; i++ )out.writeLong(sizes[i]);
		}
		if( pairCount != 0 )
		{
			out.seek(pairsPos);
			for( int i = 0; i < pairCount; i++ )out.writeLong(pairs[i]);
		}
		// With a zero tailCount the tail stays 0 rather than tailValue.
		if( tailCount != 0 )
		{
			out.seek(tailPos);
			out.writeLong(tailValue);
		}
	}
}
