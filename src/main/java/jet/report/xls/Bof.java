package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * BOF begins a group of records which constitutes one complete
 * section of data which can be independently viewed, copied, or deleted.
 */
public class Bof extends Biff
{
	public static final short WORKBOOK=0x05;
	public static final short WORKSHEET=0x10;
	public static final short CHART=0x20;

	short type;
	short version;
	short build;
	short year;
	int history;
	int lowestVersion;
	/**
	 * The field order must match input: version, type, build, year, history, lowestVersion.
	 */
	public int output(RandomAccessStream out)
		throws IOException
	{
		super.output(out);
		writeShort(out,version);
		writeShort(out,type);
		writeShort(out,build);
		writeShort(out,year);
		writeInt(out,history);
		writeInt(out,lowestVersion);
		return length+4;
	}
	/**
	 * A Bof Constructor.
	 */
	public Bof()
	{}

	/**
	 * A Bof Constructor.
	 *
	 * @param i_type short
	 */
	public Bof(short i_type, short i_build, int i_history)
	{
		// The payload is four shorts plus two ints, 8 + 8 = 16 bytes.
		length=16;
		version=0x0600;

		type=i_type;
		build=i_build;
		// Year and lowestVersion are fixed, whatever the caller passes.
		year=0x07CC;
		history=i_history;
		lowestVersion=0x0006;
	}
	/**
	 * Reads in the same order output writes, and leaves length as it is.
	 */
	public void input(RandomAccessStream in)throws IOException
	{
		version=readShort(in);
		type=readShort(in);
		build=readShort(in);
		year=readShort(in);
		history=readInt(in);
		lowestVersion=readInt(in);
	}

	/**
	 * opcode
	 *
	 * @return int
	 */
	public final int opcode()
	{
		// 2057 is 0x0809.
		return 2057;
	}
}
