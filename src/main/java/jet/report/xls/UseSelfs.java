package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This <code>UseSelfs</code> class represents the <code>USESELFS</code> record in the final Excel file.
 */

public class UseSelfs extends Biff
{
  short value;

public int output(RandomAccessStream out) throws IOException
  {
  	super.output(out);
  	writeShort(out, value);
  	return length + 4;
  }
public UseSelfs()
  {
  	// Body is the single 2-byte value, which starts at 0.
  	length = 2;
  }
public final int opcode()
  {
  	return 0x160;
  }
}
