/*
 * Holds one 128-byte directory entry, with child entries below it as a tree. The constructor
 * zero-fills the record, sets the previous, next and child links to -1, and stores the name. The
 * name is written as two-byte characters from offset 0, and its byte size goes at offset 64.
 * output writes this record and then every child subtree, and count totals the entries.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import util.Node;

public class Property extends Node implements DataConstants{
    public static final byte DEFAULTFILL = 0;

	public static final int NAMESIZEOFFSET   = 64 ;
    public static final int MAXNAMELENGTH    = 31;
	
	public static final int NOINDEX = -1;
	public static final int NODECOLOROFFSET = 67;		
	public static final int PREVIOUSPROPERTYOFFSET = 68;
	public static final int NEXTPROPERTYOFFSET = 72;
	public static final int CHILDPROPERTYOFFSET = 76;
		
    public static final int SECONDS1OFFSET = 100;
    public static final int DAYS1OFFSET = 104;
    public static final int SECONDS2OFFSET = 108;
    public static final int DAYS2OFFSET = 112;
    public static final int STARTBLOCKOFFSET = 116;
    public static final int SIZEOFFSET = 120;

    public static final byte NODE_BLACK = 1;
    public static final byte NODE_RED   = 0;

	String name;	

	/**
	 * Raw bytes of this entry; every offset constant indexes into this array.
	 */
	byte[] data = new byte[128];


    /**
     * Stores val little-endian over size bytes starting at off and returns size, so setName can
     * advance its cursor. A -1 in four bytes becomes FF FF FF FF because >> keeps the sign.
     */
    int putValue(int off, int val, int size) {
        int end = off + size;
        for (int k = off; k < end; k++)
        {
            data[k] = (byte) (val & 0xFF);
            val >>= 8;
        }
        return size;
    }

    void output(OutputStream os) throws IOException
    {
        os.write(data);
        if(length >0 )
        {
            // children before the middle are written in reverse order, then the rest in order
            int mid = length/2 + 1;
            for(int i = mid; --i>=0;)  ((Property) getNode(i)).output(os);
            for(int i = mid; i < length;  i++ )  ((Property) getNode(i)).output(os);
        }
        
    }

	public Property()
	{
		this("");
	}

	public Property(String name)
	{
        Arrays.fill(data, DEFAULTFILL);
        putValue(NAMESIZEOFFSET, 2, 2);


        putValue(PREVIOUSPROPERTYOFFSET, NOINDEX, 4);
        putValue(NEXTPROPERTYOFFSET, NOINDEX, 4);
        putValue(CHILDPROPERTYOFFSET, NOINDEX, 4);
		setName(name);			
	}

	public final void setName(String name)
	{
		// Names are cut to 31 characters, and the stored size adds 2 for the terminator, so an
		// 8-character name records 18.
		int NamelengthInBytes = Math.min(name.toCharArray().length , Property.MAXNAMELENGTH )*2;
		int putByte = 0;
		
		name =  new String( name.toCharArray(), 0, Math.min(name.toCharArray().length , Property.MAXNAMELENGTH ));
		this.name = name;
		for(int i=0;i<name.toCharArray().length;i++)
		{
			putByte += putValue(putByte, name.toCharArray()[i], 2);
		}
		// Zero-pads the name area up to 32 slots (64 bytes), which writes the terminator and
		// clears what a longer earlier name left behind.
		for(int i=name.toCharArray().length;i<Property.MAXNAMELENGTH+1;i++)
		{
			putByte += putValue(putByte, 0, 2);
		}
        putValue(NAMESIZEOFFSET, NamelengthInBytes + 2, 2);
	}
	public String getName()
	{
		return this.name;
	}

	/**
	 * One for this entry plus the recursive counts of all children.
	 */
	int count()
	{
		int ret = 1;
		for(int i = length; --i >= 0;) ret +=  ((Property) nodes[i]).count();
		return ret;
	}


}
