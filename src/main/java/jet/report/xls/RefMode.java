/*
 * Reads and writes the record with opcode 15, which holds one short: USE_A1_MODE (1) or
 * USE_R1C1_MODE (0). output returns length plus 4, which is 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class RefMode extends Biff 
{
    short value;
    public static final short USE_A1_MODE=1;
    public static final short USE_R1C1_MODE=0;
    
    public  RefMode() {
       length = 2;
    }
    
	 public void input(RandomAccessStream is) throws IOException
	 {
	 	value = readShort(is);
	 }

    public  int output( RandomAccessStream  os ) throws IOException {
        super.output(os);
        writeShort( os, value );  
      
        return length + 4; 
    }
    public final int  opcode() { return 15; }
}
