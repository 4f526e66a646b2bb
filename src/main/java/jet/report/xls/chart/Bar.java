/*
 * Holds a bar-chart record of three 16-bit values (bar spacing, category spacing and an option bit
 * set) that input reads and output writes in that same order, after whatever super.output writes.
 * The is and set methods test or change single bits of options; for example, options 0x6 makes
 * isStacked and isF100 true and isTranspose false.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Bar extends Biff {

  //property flags

  /**
     Specifies whether the bars are transposed
  */
public static final short  TRANSPOSE  = 0x1;  //fHorizontal
/**
Specifies whether the bars are stacked
*/
public static final short STACKED = 0x2;  //dflStacked
/**
Specifies whether top of stacked bar should be 100%
*/
public static final short F100= 0x4; //dflF100
public static final short HASSHADOW = 0x8;		//dflHasShadow




/**
 * Takes barSpace first, though categorySpace is assigned first; length 6 covers the three shorts.
 */
public Bar(short barSpace,short categorySpace,short options){
    this.categorySpace=categorySpace;
    this.barSpace=barSpace;
    this.options=options;

  length = 6;
}
 public boolean isTranspose(){
    boolean ret=false;
    // Comparing with 1 works only because TRANSPOSE is bit 0x1.
    if ( (options & TRANSPOSE) ==1 ) ret=true;
    return ret;
  }
 public boolean isHasShadow(){
    boolean ret=false;
    if ( (options & HASSHADOW) ==HASSHADOW ) ret=true;
    return ret;
  }

public int output(RandomAccessStream out) throws IOException {

    super.output(out);
    writeShort(out,barSpace);
    writeShort(out,categorySpace);
    writeShort(out,options);
    return length+4;
}


public Bar(){}

  short barSpace,categorySpace;
  short options;

/**
  Specifies whether the bars are stacked.
*/
  public boolean isStacked(){ return ((options & STACKED)==STACKED) ; }

/**
Stacked basis overlap/underlap value is 100 percent.
*/
 public boolean isF100(){ return ((options & F100)==F100); }



public final int opcode() { return 0x1017; }

public void setTranspose(boolean isTranspose ){
  // The cast is needed because | and & promote to int; clearing with ~TRANSPOSE leaves all other
  // bits as they were.
  options = (short)(isTranspose ? options| TRANSPOSE : options & ~TRANSPOSE);
}

 public void setHasShadow(boolean is){
    options = (short)(is ?options | HASSHADOW: options & ~HASSHADOW );
  }
  public void setStacked(boolean value){
    options = (short)(value ?  options|STACKED : options & ~STACKED);
  }

  public void setF100(boolean value){
    options = (short)(value ? options|F100 : options & ~F100);
  }

public void input( RandomAccessStream in ) throws IOException {

		barSpace = readShort( in );
        categorySpace = readShort( in );
        options = readShort( in );
  }
}
