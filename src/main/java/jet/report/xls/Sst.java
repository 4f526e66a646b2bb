/*
 * Builds the shared-string record. output writes the string count twice, then each non-null
 * string, lending each one this.out while it writes. getLength sizes the record, splitting any
 * string that crosses the 8228-byte block limit into a continuation, and records in length the
 * body size of the first block.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * This <code>Sst</code> class represents the <code>SST</code> record in the final Excel file.
 */

public class Sst extends Biff implements DataConstants
{
  Vector strings = new Vector();

  OutputStream out; // if assigned write directly using data in strings

public int output(RandomAccessStream out) throws IOException
  {
  	super.output(out);
   	int size = 0, count = 0;
   	if (strings != null) size = count = strings.size();
    writeInt(out, size);
    writeInt(out, count);
  	BUnicode s;
  	// Starts at 8 to count the two four-byte counts.
  	int l = 8;
  	if (strings != null)
  		for (int i = 0, p = strings.size(); i < p; i++)
  			if (strings.elementAt(i) != null) {
  				s = (BUnicode)strings.elementAt(i);
   				s.out = this.out;
  				l += s.output(out, this);
    				s.out = null;
  			}
    if (out.getPointer() > 0) {
      out.write(out.getPointer(), this.out);
      out.seek(0);
    }
  	return l + 4;
  }
public final int opcode()
  {
  	return 0xfc;
  }
  public int getLength()
  {
    length = -1;

    int l = 12, blockLen = 12;
    BUnicode s0 = null, s;
    if (strings != null) for (int i = 0; i < strings.size(); i++) {
      s = (BUnicode)strings.elementAt(i);
      if (s == null) continue;
      int l0 = s.getLength();
      l += l0;
      blockLen += l0;
      // the current block overflows 8228 bytes, so the string is split across a continuation
      if (blockLen > 8228) {
        int l1 = l;
        // For example, with blockLen 6012 before a 3000-byte string, the total of 9012 overflows
        // by 784, so 2216 bytes are passed as the part that fits in this block.
        l += s.split(s0, blockLen - l0, l0 - (blockLen - 8228));
        l -= l0;
        if (length == -1) length = l1 - l0 + (s.isTail ? s.split[0] + 2 : 0) - 4;
        blockLen = (s.segmentCount == 1 ? s.split[0] + 2 : s.split[1]) + 4;
        s0 = s;
      }
      else {
        if (s0 != null) {
          if (s0.splitOffset == 0)
            s0.splitOffset = s0.segmentCount == 1 ? s0.split[0] + (s0.byteHeader ? 1 : 2) : s0.split[1];
          s0.splitOffset += l0;
        }
        // Clearing split stops a string that fits from carrying split data left over from an
        // earlier call.
        s.split = null;
      }
    }
    if (length == -1) length = l - 4;
    return l;
  }
}
