package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

/**
 * <p>The AreaFormat record specifies the fill area pattern for a data point, series, or legend key in a chart. </p>
 * <p>Name:Area Format</p>
 * <hex> 0x100a</hex>
 */

public class AreaFormat extends Biff {

  /**
   * Fields stay 0 until input fills them.
   */
  public AreaFormat(){}

 /**
  * @param foregroundRgb  foreground color 0xRRGGBB
  * @param backgroundRgb  background color 0xRRGGBB
  */
  public AreaFormat(int foregroundRgb,int backgroundRgb,short pattern, short a_opt,GlobalWorksheet sheet){
	foreRgb=foregroundRgb;
	backRgb=backgroundRgb;
	this.pattern=pattern;
	options=a_opt;
	// Palette indexes come from the sheet's lookup for each RGB value and are cast to short.
	foreIndex=(short) sheet.getColorIndex(foregroundRgb);
	backIndex=(short) sheet.getColorIndex(backgroundRgb);
	// The body is two 4-byte colours plus four shorts: 8 + 8 = 16 bytes.
	length = 16;
  }



 /**
  * @param foregroundRgb  foreground color 0xRRGGBB
  * @param backgroundRgb  background color 0xRRGGBB
  */
  public AreaFormat(int foregroundRgb,int backgroundRgb,short pattern, short a_opt,short icvF,short icvB){
	foreRgb=foregroundRgb;
	backRgb=backgroundRgb;
	this.pattern=pattern;
	options=a_opt;
	// The indexes are used as given, with no palette lookup, so they can disagree with the RGB
	// values.
	foreIndex=icvF;
	backIndex=icvB;
	length = 16;
  }
  public boolean isAutoFormat(){
    boolean ret=false;
    if ((options & AUTOFORMAT) == AUTOFORMAT)
      ret=true;
     return ret;
  }
   public boolean isSwap(){
    boolean ret=false;
    if ((options & SWAP) == SWAP)
      ret=true;
     return ret;
  }

  int foreRgb,backRgb;
  short pattern,options,foreIndex,backIndex;

  public static final short  AUTOFORMAT = 0x1;	/*fAutoFormat*/

  public static final short  SWAP= 0x2;		/*fSwap*/


/** write data to the stream
  */
   public int output(RandomAccessStream out) throws IOException {
    super.output(out);
    // The write order must match input: foreRgb, backRgb, pattern, options, foreIndex, backIndex.
    writeInt(out,foreRgb);
    writeInt(out,backRgb);
    writeShort(out,pattern);
    writeShort(out,options);
    writeShort(out,foreIndex);
    writeShort(out,backIndex);
    return length+4;
  }

  public void setPattern(short pattern){
    this.pattern=pattern;
  }
  public short getPattern(){
    return pattern;
  }

   /**
    * The short widens to int with its sign kept, so a negative stored index stays negative.
    */
   public int getIcvFore(){
    return foreIndex;
  }

 public int getIcvBack(){
    return backIndex;
  }



public final int opcode() { return 0x100a; }

public void input( RandomAccessStream in ) throws IOException {

		foreRgb = readInt( in );
        backRgb = readInt( in );
        pattern = readShort( in );
        options = readShort( in );
		foreIndex = readShort( in );
        backIndex = readShort( in );
  }
}
