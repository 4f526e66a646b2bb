package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Category axis range record: four shorts, so the body is 8 bytes.
 */
public class CaterRange extends Biff {
  /**
    * Category labels are between tick marks.
  */
  public static final short BETWEEN  = 0x1;  //fBetween dflBetween

  /**
   * The axis crosses at the maximum X value.
*/
  public static final short MAXCROSS = 0x2;		//fMaxCross dflMaxCross

/**Categories are in reverse order
* */
  public static final short REVERSE= 0x4; //fReverse dflReverse

  /**
   * Fields stay 0 until input reads them.
   */
  public CaterRange() {}

  public CaterRange(short crossing,short lblFreq,short markFreq,short reverse) {
         this.crossing = crossing;
         this.labelFrequency = lblFreq;
         this.markFrequency = markFreq;
         // The parameter becomes the whole options word and may combine bits; 5 sets BETWEEN and
         // REVERSE.
         this.options =reverse; // between 1

         // Four shorts at 2 bytes each give 8.
         length = 8;
  }


  short crossing;

/**  Specifies at which tick marks the category labels will display its label
*/
  short labelFrequency;

  /*  Specifies at which tick marks the category tick marks will display its tick mark
*/
  short markFrequency;
   short options;


  /**
    * write data to the stream
  */
   public int output(RandomAccessStream out) throws IOException {

    super.output(out);

    // The write order must match input: crossing, label frequency, mark frequency, options.
    writeShort(out,crossing);

    writeShort(out,labelFrequency);
    writeShort(out,markFrequency);
    writeShort(out,options);
    return length+4;
  }

 public final int opcode() { return 0x1020; }

  public void input( RandomAccessStream in ) throws IOException {
    crossing    = readShort( in );
    labelFrequency    = readShort( in );
    markFrequency     = readShort( in );
    options          = readShort( in );

  }

  /**
   * Each getter tests one option bit on its own.
   */
  public boolean isBetween(){ return ((options& BETWEEN)==BETWEEN) ; }
  public boolean isMaxcross(){ return ((options& MAXCROSS)==MAXCROSS) ;}
  public boolean isReverse(){ return ((options& REVERSE)==REVERSE) ;}
}
