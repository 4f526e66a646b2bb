/*
 * Row record with opcode 520 and a 16-byte body: the row number, first and last column, height,
 * format index, a zero reserved short and two option words. options holds the outline level in
 * bits 0 to 2 plus the collapsed, zero-height, unsynced and ghost-dirty flags. options2 holds the
 * extra ascent and descent flags. Each flag accessor sets, clears or tests one bit, and input
 * reads the same layout that output writes.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Row extends Biff {
    public static final int COLLAPSED = 0x0010;
    public static final int DYZERO =    0x0020;
    public static final int UNSYNCED =  0x0040;
    public static final int GHOSTDIRTY = 0x0080;
    public static final int EXASC =     0x1000;
    public static final int EXDSC =     0x2000;
    public static final int OUTLEVEL = 0x0007;
    public static final int DEFAULT = -1;

   int rw;
   short  firstCol;
   short lastCol;
   /**
    * OR sets the bit and AND with the complement clears it; clearing EXASC from 0x3000 leaves
    * 0x2000.
    */
   public void setExAsc( boolean c )
   {
       this.options2 = ( short ) ( c? this.options2 | EXASC: this.options2 &(~EXASC) );
   }
   public boolean getExAsc()
   {
       return( this.options2 & EXASC) == (EXASC) ? true:false ;       
   }
   public void setGhostDirty( boolean c )
   {
       this.options = ( short ) ( c? this.options | GHOSTDIRTY: this.options &(~GHOSTDIRTY) );
   }
   public boolean getGhostDirty()
   {
       return( this.options & GHOSTDIRTY) == (GHOSTDIRTY) ? true:false ;
   }
   
   short height;
   short ixfe;
   short options;
   

   short options2;
   
   public void setExDsc( boolean c )
   {
       this.options2 = ( short ) ( c? this.options2 | EXDSC: this.options2 &(~EXDSC) );
   }
   public boolean getExDsc()
   {
       return( this.options2 & EXDSC) == (EXDSC) ? true:false ;
   }
   

    
    public Row( int rw, short firstCol,short lastCol, short height,short ixfe, short options ,short options2) {
        // length counts only the body, which is eight shorts; output adds 4 to it in its result.
        length=16;
        this.rw = rw;
        this.firstCol = firstCol;
        this.lastCol = lastCol;
        this.height = height;
        this.ixfe = ixfe;
        this.options =options; 
        this.options2=options2 ;
    }
    /**
     * Sets no length; input fills the fields without touching length.
     */
    public Row() {
      
    }

    public  int output( RandomAccessStream  os ) throws IOException {

        super.output(os);
        writeShort( os, rw );
        writeShort( os, firstCol );
        writeShort( os, lastCol );
        writeShort( os, height );
        writeShort( os, ixfe );
        // Reserved short written as 0; input reads and discards the short at this position.
        writeShort( os, (short)0);
        writeShort( os, options );
        writeShort( os, options2 );
      
        return length + 4; 
    }

	 public void input(RandomAccessStream is) throws IOException
	 {
	 	rw = readShort(is);
	 	firstCol = readShort(is);
	 	lastCol = readShort(is);
	 	height = readShort(is);
	 	ixfe = readShort(is);
	 	// Skips the reserved short so options and options2 stay aligned with the output order.
	 	readShort(is);
	 	options = readShort(is);
	 	options2 = readShort(is);
	 }
    
    public final int  opcode() { return 520; }
    
    void setHeight(short height) 
    {
        this.height = height;
    }
    short getHeight() 
    {
        return height;
    }
    public void setCollapsed( boolean c )
    {
        this.options = ( short ) ( c? this.options | COLLAPSED: this.options &(~COLLAPSED) );
    }
    public boolean getCollapsed()
    {
        return( this.options & COLLAPSED) == (COLLAPSED) ? true:false ;
    }
    
	
	public void setUnsynced( boolean c )
	{
		this.options =( short)( c? this.options|UNSYNCED:this.options&(~UNSYNCED) );
	}
	
	public boolean getUnsynced( )
	{
		return (( this.options & UNSYNCED ) == UNSYNCED )?true:false;
	}
	
	/**
	 * Low three bits of options; for example, 0x0013 gives level 3 with the collapsed bit also
	 * set.
	 */
	public int getOutlineLevel( )
	{
		return ( this.options &OUTLEVEL);
	}
	

	
	public void setDyZero( boolean c )
	{
		this.options = ( short ) ( c? this.options | DYZERO: this.options &(~DYZERO) );
	}
	public boolean getDyZero()
	{
		return( this.options & DYZERO) == (DYZERO) ? true:false ;
	}
}
