package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This <code>WindowProtect</code> class represents the <code>WINDOWPROTECT</code> record in the final Excel file.
 */

public class WindowProtect extends Biff
{
  /**
   * Written as-is; the no-argument constructor leaves it 0.
   */
  short protect;

public int output(RandomAccessStream out) throws IOException
  {
  	super.output(out);
  	writeShort(out, protect);
  	return length + 4;
  }
public WindowProtect()
  {
  	// Body is the single 2-byte protect value.
  	length = 2;
  }
public final int opcode()
  {
  	return 0x19;
  }
}
