/*
 * After the inherited output, writes value as one short. The record has opcode 444, and output
 * returns length plus 4, which is 6.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Prot4REVPass extends Biff 
{
    short value;

    public Prot4REVPass()
    {
        length=2;
    }
    
    public  int output( RandomAccessStream  os ) throws IOException {
        super.output(os);
        writeShort( os, value );  
      
        return length + 4; 
    }
    public final int  opcode() { return 444 ; }
}
