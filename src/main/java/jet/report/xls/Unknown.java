package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This <code>Unknown</code> class represents the <code>UNKNOWN</code> record in the final Excel file.
 */

public class Unknown extends Biff
{
  short param;

public int output(RandomAccessStream out) throws IOException
  {
  	super.output(out);
  	writeShort(out, param);
  	return length + 4;
  }
public Unknown()
  {
  }
public Unknown(short param)
  {
  	// Body is just the 2-byte param.
  	length = 2;
  	this.param = param;
  }
public final int opcode()
  {
  	return 0x33;
  }
  
public void input(RandomAccessStream in) throws IOException
  {
     	param = readShort(in);
  }  
  
}
