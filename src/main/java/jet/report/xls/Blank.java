package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Blank extends Biff
{
	/**
	 * META
	 */
	public static final int META=0x40;

	int row;
	int col;
	int ixfe;
	public void setCol(int col)
	{
		this.col=col;
	}
	public int getCol()
	{
		return col;
	}
	/**
	 * Writes row, col and ixfe after the header. Col and ixfe are cut to 16 bits.
	 */
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		writeShort(out,row);
		writeShort(out,(short)col);
		writeShort(out,(short) ixfe);
		// Returns the header's 4 bytes plus the 6-byte payload, so 10 in total.
		return length+4;
	}
	/**
	 * Constructor. The constructor takes in row, column, ixfe
	 * parameters.
	 *
	 * @param i_row int
	 * @param i_col int
	 * @param i_ixfe int
	 */
	public Blank(int i_row,int i_col,int i_ixfe)
	{
		row=i_row;
		col=i_col;
		ixfe=i_ixfe;
		// The payload is three 16-bit fields, 3 x 2 = 6 bytes.
		length=6;
	}
	/**
	 * Leaves length at 0, and input fills the fields.
	 */
	Blank()
	{
	}
	public void input(RandomAccessStream in)throws IOException
	{
		row=readShort(in);
		col=readShort(in);
		ixfe=readShort(in);
	}

	/**
	 * opcode
	 *
	 * @return int
	 */
	public int opcode()
	{
		return 513;
	}

	/**
	 * setIxfe
	 *
	 * @param i_ixfe int
	 */
	public void setIxfe(int i_ixfe)
	{
		ixfe=i_ixfe;
	}
	public int getIxfe()
	{
		return ixfe;
	}
	/**
	 * setrow
	 *
	 * @param i_row int
	 */
	public void setRow(int i_row)
	{
		row=i_row;
	}
	public int getRow()
	{
		return row;
	}
}
