package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * <p>name: Area </p>
 * <code> 0x101a</code>
 */

public class Area extends Biff {


  /**
    * Specifies whether the category values are stacked.
  */
  public static final short STACKED  = 1;  //dflStacked

  /**
   * Specifies whether top of stacked area should always be 100%.*/
  public static final short F100 = 2;		//dflF100.

/**
 *   Specifies whether Areas have shadows. */
 public static final short HASSHADOW= 4; //dflHasShadow.

 /**
  * Flags stay 0 until input reads them.
  */
 public Area() {}

 public Area(short flags){

   this.flags = flags;

   // The body is the single flags short, so it is 2 bytes.
   length = 2;
 }



  public boolean isStacked(){
    boolean ret=false;
    // Comparing with 1 works only while STACKED is the 0x1 bit.
    if ( (flags & STACKED) ==1 ) ret=true;
    return ret;
  }
 public boolean isF100(){
    boolean ret=false;
    if ( (flags & F100) ==F100 ) ret=true;
    return ret;
  }

  public boolean isHasShadow(){
    boolean ret=false;
    if ( (flags & HASSHADOW) ==HASSHADOW ) ret=true;
    return ret;
  }

  public void setStacked(boolean isStacked){

    // Each setter changes only its own bit; the compound assignment narrows back to short
    // implicitly.
    if (isStacked) flags |= STACKED;
    else flags &= ~STACKED;

  }

    public void setF100(boolean isF100){

    if (isF100) flags |= F100;
    else flags &= ~F100;

  }

    public void setHasShadow(boolean isHasShadow){

    if (isHasShadow) flags |= HASSHADOW;
    else flags &= ~HASSHADOW;

  }


  /**
    * write data to the stream
  */
   public int output(RandomAccessStream out) throws IOException {

    super.output(out);

    // Only the flags short is written.
    writeShort(out,flags);

    return length+4;
  }

  short flags;

public final int opcode() { return 0x101a; }

  public void input( RandomAccessStream in ) throws IOException {

		flags = readShort( in );
  }
}
