/*
 * Rectangular cell range whose first and last x and y bounds are all inclusive.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class Region {
    short firstX,firstY;
	short lastX,lastY;
   
    /**
     * The stream order is firstX, lastX, firstY, lastY, which differs from the constructor's
     * argument order; input reads fields in the same order.
     */
    void output( RandomAccessStream  os, Biff  b ) throws IOException
    {
        b.writeShort(os, firstX );
        b.writeShort(os, lastX );
        b.writeShort(os, firstY );
        b.writeShort(os, lastY );
    }
    public Region() {
    }
    public Region(short fX,short fY,short lX,short lY )
    {
        this.firstX = fX;
        this.lastX = lX;
        this.firstY = fY ;
        this.lastY = lY ;
    }
    
    public boolean contains(short x,short y)
    {
        if(this.firstX <= x && lastX >= x && this.firstY <= y && lastY >= y)
            return true;
        return false;
    }
    /**
     * Fills this region from the stream and also returns a separate copy of it.
     */
    Region input(RandomAccessStream is,Biff b)throws IOException
    { 
        this.firstX = b.readShort(is);
        this.lastX = b.readShort(is);
        this.firstY = b.readShort(is);
        this.lastY = b.readShort(is);
        
        return new Region(this.firstX,this.firstY,this.lastX,this.lastY);
    }
    
    /**
     * Bounds are inclusive, so x from 2 to 4 and y from 0 to 1 give 3 times 2, which is 6 cells.
     */
    public int getArea() {
        return (1+lastX-firstX)*(1+lastY-firstY);
    }
   /**
    * Four shorts of two bytes each.
    */
   protected int getLength()
   {
       return 8;
   }
}
