/*
 * After the inherited output, writes the refresh flag as one short under opcode 439. output
 * returns length plus 4, which is 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class RefreshAll extends Biff 
{
        short refresh;
    public  int output( RandomAccessStream  os ) throws IOException {
        super.output(os);
        writeShort( os, refresh );  
      
        return length + 4; 
    }
    public RefreshAll() {
        length =2;
    }

    public final int  opcode() { return 439; }
}
