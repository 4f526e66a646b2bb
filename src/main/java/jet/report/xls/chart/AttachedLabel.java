package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * <p>The AttachedLabel record indicates what type of data point or data series label to display in
 *	the chart.</p>
 *
 * Name: Attached Label
 * <hex> 0x100c</hex>
 */

public class AttachedLabel extends Biff {


  /**
    * The number value of the data point or series is displayed
  */
  public static final short SHOWVALUE  = 1;  //flags	0x1 fShowValue Specifies whether  Value of the data point or series is displayed

  /**
   * The percentage value of the data point or series is displayed
*/
  public static final short SHOWPERCENT = 2;		//0x2 fShowPercent Specifies whether the percentage value of the data point or series is displayed

/**
   Whether the label shows both value and percentage
* */
  public static final short SHOWLABPER= 4; //flags	0x4 fShowLabPer
/**
 * SMOOTHLINE shares the flags word with the label bits and sits between SHOWLABPER and SHOWLABEL.
 */
public static final short SMOOTHLINE = 8;		//fSmoothLine Specifies whether Smooth lines are being drawn

/**
   The category label of the data point or series is displayed
  */
  public static final short SHOWLABEL = 0x10;  //0x10 fShowLabel Specifies whether The category label of the data point or series is displayed

/**
   Bubble size is displayed.
* */
  public static final short SHOWBUBBLESIZE= 0x20; //flags	0x20 fShowBubbleSize

 /**
  * Flags stay 0 until input reads them.
  */
 public AttachedLabel() {}

 public AttachedLabel(short flags){

   this.flags = flags;

   // The body is the single flags short, so it is 2 bytes.
   length = 2;
 }



  /**
   * Each getter tests one bit on its own; flags 3 make both isShowValue and isShowPercent true.
   */
  public boolean isShowValue(){
    boolean ret=false;
    if ( (flags & SHOWVALUE) == SHOWVALUE ) ret=true;
    return ret;
  }

   public boolean isShowPercent(){
    boolean ret=false;
    if ( (flags & SHOWPERCENT) == SHOWPERCENT ) ret=true;
    return ret;
  }

   public boolean isShowLabPer(){
    boolean ret=false;
    if ( (flags & SHOWLABPER) == SHOWLABPER ) ret=true;
    return ret;
  }
   public boolean isShowLabel(){
    boolean ret=false;
    if ( (flags & SHOWLABEL) == SHOWLABEL ) ret=true;
    return ret;
  }
   public boolean isSmoothLine(){
    boolean ret=false;
    if ( (flags & SMOOTHLINE) == SMOOTHLINE ) ret=true;
    return ret;
  }
   public boolean isShowBubbleSize(){
    boolean ret=false;
    if ( (flags & SHOWBUBBLESIZE) == SHOWBUBBLESIZE ) ret=true;
    return ret;
  }

   /**
    * Each setter sets or clears only its own bit and leaves the other flags untouched.
    */
   public void setShowValue(boolean isShowValue){

    if (isShowValue) flags |= SHOWVALUE;
    else flags &= ~SHOWVALUE;

  }
   public void setShowPercent(boolean isShowPercent){

    if (isShowPercent) flags |= SHOWPERCENT;
    else flags &= ~SHOWPERCENT;

  }

   public void setShowLabPer(boolean isShowLabPer){

    if (isShowLabPer) flags |= SHOWLABPER;
    else flags &= ~SHOWLABPER;

  }

   public void setShowLabel(boolean isShowLabel){

    if (isShowLabel) flags |= SHOWLABEL;
    else flags &= ~SHOWLABEL;

  }
   public void setSmoothLine(boolean isSmoothLine){

    if (isSmoothLine) flags |= SMOOTHLINE;
    else flags &= ~SMOOTHLINE;

  }

   public void setShowBubbleSize(boolean isShowBubbleSize){

    if (isShowBubbleSize) flags |= SHOWBUBBLESIZE;
    else flags &= ~SHOWBUBBLESIZE;

  }

  /**
    * write data to the stream
  */
   public int output(RandomAccessStream out) throws IOException {

    super.output(out);

    // Only the flags short is written; there are no other fields.
    writeShort(out,flags);

    return length+4;
  }

  short flags;

public final int opcode() { return 0x100c; }

  public void input( RandomAccessStream in ) throws IOException {

		// Input reads the whole flags word, so bits without constants here are kept and written
		// back unchanged.
		flags = readShort( in );
  }
}
