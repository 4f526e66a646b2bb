package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This <code>TabId</code> class represents the <code>TABID</code> record in the final Excel file.
 */

public class TabId extends Biff
{
  short[] tabIds;

public int output(RandomAccessStream out) throws IOException
  {
  	super.output(out);
  	if (tabIds != null)
  		for (int i = 0; i < tabIds.length; i++)
  			writeShort(out, tabIds[i]);
  	return length + 4;
  }
public final int opcode()
  {
  	return 0x13d;
  }
  public int getLength()
  {
    // Each id takes 2 bytes; a null array gives an empty body.
    length = tabIds == null ? 0 : tabIds.length * 2;
    return length + 4;
  }
}
