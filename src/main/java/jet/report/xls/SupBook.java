/*
 * Writes a record body made of a two-byte count followed by a caller-supplied byte array; its
 * length is fixed at construction.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This <code>SupBook</code> class represents the <code>SUPBOOK</code> record in the final Excel file.
 */

public class SupBook extends Biff
{
  short count;
  byte[] data;

public int output(RandomAccessStream out) throws IOException
  {
  	super.output(out);
  	writeShort(out, count);
  	out.writeByteArray(data);
  	return length + 4;
  }

public SupBook(short count, byte[] data)
  {
  	this.count = count;
  	this.data = data;
    // data must be non-null here, because its length sets the body size.
    length = 2 + data.length;
  }
public final int opcode()
  {
  	return 0x1ae;
  }

public void input(RandomAccessStream in) throws IOException
{

}
}
