/*
 * Holds the offsets, lengths and counted long arrays of one index block, shared by its reader and
 * writer.
 */
package jet.ie;

public class PJFIndexBlock
{
	long dataOffset;
	long dataLength;
	long indexOffset;
	long indexLength;

	long extraOffset;
	int offsetCount;
	long[] offsets;

	long nextBlockOffset = -1;


	int sizeCount;
	long[] sizes;

	int pairCount;
	long[] pairs; //present from version 0x2000C on

	int tailCount;
	long tailValue;

	
}
