/*
 * Record holding row bounds followed by a list of 4-byte offsets. input reads four ints, then one
 * offset for each remaining 4 bytes of length. output first recomputes length as 16 plus 4 per
 * offset, so the written size always matches the list. getLength does the same recomputation and
 * returns that size plus 4. addDBCell appends an offset, and setDBCell overwrites an existing one.
 */
package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

public class Index extends Biff
{

	public Index()
	{
		reserved = 0;
		reserved2 = 0;
		dbCellOffsets = new Vector();
	}

	public final int opcode()
	{
		return 523;
	}

	public void input(RandomAccessStream randomaccessstream)
		throws IOException
	{
		reserved = readInt(randomaccessstream);
		firstRow = readInt(randomaccessstream);
		lastRowAdd1 = readInt(randomaccessstream);
		reserved2 = readInt(randomaccessstream);
		// Depends on length already holding the record size: length 24 yields (24 - 16) / 4 = 2
		// offsets. New offsets are appended after any already in the list.
		for (int i = 0; i < length - 16; i += 4)
			dbCellOffsets.add(new Integer(readInt(randomaccessstream)));

	}

	public int getLength()
	{
		length = 16 + 4 * (dbCellOffsets != null ? dbCellOffsets.size() : 0);
		return length + 4;
	}

	public int output(RandomAccessStream randomaccessstream)
		throws IOException
	{
		length = 16 + 4 * (dbCellOffsets != null ? dbCellOffsets.size() : 0);
		super.output(randomaccessstream);
		writeInt(randomaccessstream, reserved);
		writeInt(randomaccessstream, firstRow);
		writeInt(randomaccessstream, lastRowAdd1);
		writeInt(randomaccessstream, reserved2);
		if (dbCellOffsets != null)
		{
			for (int i = 0; i < dbCellOffsets.size(); i++)
				writeInt(randomaccessstream, ((Integer)dbCellOffsets.elementAt(i)).intValue());

		}
		return length + 4;
	}

	public void addDBCell(int i)
	{
		dbCellOffsets.addElement(new Integer(i));
	}

	public void setDBCell(int i, int j)
	{
		// i must be below the current list size, because Vector.set throws for an index outside
		// it.
		dbCellOffsets.set(i, new Integer(j));
	}

	public void setFirstRow(int i)
	{
		firstRow = i;
	}

	public int getFirstRow()
	{
		return firstRow;
	}

	public void setLastRowAdd1(int i)
	{
		lastRowAdd1 = i;
	}

	public int getLastRowAdd1()
	{
		return lastRowAdd1;
	}

	int reserved;
	int firstRow;
	int lastRowAdd1;
	int reserved2;
	Vector dbCellOffsets;
}
