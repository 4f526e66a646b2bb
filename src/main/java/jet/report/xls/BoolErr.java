package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BoolErr extends Blank
{

byte value;
byte errorFlag;

/**
* The setErrValue method says that the next stream is an
* exception result. The parameter is the exception value.
**/
public void setErrValue(byte i_value)
{
	value=i_value;
	// errorFlag 1 marks value as an error code. setBoolValue resets it to 0.
	errorFlag=1;
}
public int output(RandomAccessStream out)
	throws IOException
{
	// Writes Blank's header and its row, col and ixfe, then the two extra bytes.
	super.output(out);
	out.writeByte(value);
	out.writeByte(errorFlag);
	return length+4;
}
/**
* The constructor.
**/
public BoolErr(int row,int col,int ixfe,byte i_value, byte i_errorFlag)
{
	super(row,col,ixfe);
	value=i_value;
	errorFlag=i_errorFlag;
	// Blank's 6 bytes plus value and errorFlag make 8.
	length=8;
}
BoolErr()
{}


public void setBoolValue(boolean b_value)
{
	value=(b_value?(byte)0x01:(byte)0x00);
	errorFlag=0x00;
}
public void input(RandomAccessStream in)throws IOException
{
	// Reads the Blank fields directly in the same order rather than calling Blank.input.
	row=readShort(in);
	col=readShort(in);
	ixfe=readShort(in);
	value=in.readByte();
	errorFlag=in.readByte();
}
/**
* opcode()
*
* @return int
**/
public final int opcode()
{
	return 517;
}

}
