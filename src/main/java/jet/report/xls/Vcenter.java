package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This <code>Vcenter</code> class represents the <code>VCENTER</code> record in the final Excel file.
 */

public class Vcenter extends Biff
{
  short value;

public int output(RandomAccessStream out) throws IOException
  {
  	super.output(out);
  	writeShort(out, value);
  	return length + 4;
  }
public Vcenter()
  {
  	// Body is the single 2-byte value.
  	length = 2;
  }
public final int opcode()
  {
  	return 0x84;
  }
  
public void input(RandomAccessStream in) throws IOException
  {
     	// Mirrors output: one short.
     	value = readShort(in);
  }   
  
}
