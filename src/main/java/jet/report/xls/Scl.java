/*
 * Record with opcode 160 that holds a numerator and a denominator as two shorts, read and written
 * in that order.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Scl extends Biff 
{
    short numerator;
    short denominator;

    public  int output( RandomAccessStream  os ) throws IOException {
        super.output(os);
        writeShort( os, numerator );  
        writeShort( os, denominator );  
        return length + 4; 
    }
    /**
     * Leaves length at its default; only the two-argument form sets the 4-byte body length that
     * output's result depends on.
     */
    public Scl() {
    }
    public Scl(short nume ,short deno)
    {
        length = 4;
        this.numerator = nume;
        this.denominator = deno ;
    }
    
	 public void input(RandomAccessStream is) throws IOException
	 {
	 	numerator = readShort(is);
	 	denominator = readShort(is);
	 }
    public final int  opcode() { return 160; }
}
