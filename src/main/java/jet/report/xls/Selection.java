/*
 * Record with opcode 29: a pane byte, row and col shorts, the irefAct and ref shorts, then six raw
 * bytes in refs, all read and written in that order.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Selection extends Biff 
{
	byte pnn;
	short row;
	short col;
	short irefAct;
	short ref;
    byte[] refs;
	/**
	 * Pane values; TOPLEFT and NOSPLITS share the value 3.
	 */
	public static final byte BOTTOMRIGHT = 0;
	public static final byte TOPRIGHT = 1;
	public static final byte BOTTOMLEFT = 2;
	public static final byte TOPLEFT = 3;
	public static final byte NOSPLITS = 3;  

    public  int output( RandomAccessStream  os ) throws IOException {
        super.output(os);
        os.writeByte( pnn );  
        writeShort( os, row );  
        writeShort( os, col );  
        writeShort( os, irefAct );  
        writeShort( os, ref );  
        os.writeByteArray( refs ); 
        return length + 4; 
    }
    /**
     * Leaves refs null and length unset; input fills refs with six bytes but still leaves length
     * alone.
     */
    public Selection() {
    }
    public Selection(byte pn,short rw,short column ,short irefAc,short refer)
    {
    	// 15 is 1 pane byte plus four shorts (8 bytes) plus the 6 bytes of refs, which start as
    	// zeros.
    	length=15;
    	this.pnn = pn;
    	this.row = rw ;
    	this.col = column ;
    	this.irefAct = irefAc ;
    	this.ref = refer;
    	
    	refs=new byte[6];
        
    }
    
	 public void input(RandomAccessStream is) throws IOException
	 {
	 	pnn = is.readByte();
	 	row = readShort(is);
	 	col = readShort(is);
	 	irefAct = readShort(is);
	 	ref = readShort(is);
	 	refs = is.readByteArray(6);
	 
	 }

    public final int  opcode() { return 29; }
}
