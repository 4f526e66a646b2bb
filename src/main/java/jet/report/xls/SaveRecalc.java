/*
 * Reads and writes the record with opcode 95, which holds the single recalc short. output returns
 * length plus 4, which is 6 bytes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class SaveRecalc extends Biff 
{
        short recalc; 
    public  int output( RandomAccessStream  os ) throws IOException {
        super.output(os);
        writeShort( os, recalc );  
      
        return length + 4; 
    }
    public SaveRecalc() {
        length =2;
    }
	 public void input(RandomAccessStream is) throws IOException
	 {
	 	recalc = readShort(is);
	 }

    public final int  opcode() { return 95; }
}
