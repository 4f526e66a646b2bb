package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * <p>The BopPop record identifies whether a chart uses either a pie chart, a bar of pie chart,
or a  multiple pie chart.

The splitting of a data series divides the split chart into two subcharts. The bottom
 *chart is an exact copy of a standard bar-of-pie chart or a pie-of-pie chart depending on
 *the chart type. The top chart is a standard single-pie chart that displays only a part of
 the data series displayed in the bottom chart</p>
 *
 *<p>Name: Bar of Pie or Pie of Pie Options</p>
 * <hex> 0x1061</hex>
 */

public class BoPPoP extends Biff {

  //Chart Types
  public static final byte NORMALPIE=0;	 // Normal pie.
  /**
   * PIEOFPIE and BAROFPIE are values for pst.
   */
  public static final byte PIEOFPIE=1;	 // Second pie subchat of pie chart.
  public static final byte BAROFPIE=2;	 // Second bar subchat of pie chart.

  //Split types
  public static final short POSITION=0;
  public static final short VALUE=1;
  public static final short PERCENT=2;
  public static final short CUSTOM=3;


  /**
    * The pst field specifies the type of chart
  */
  byte pst;

/**
  Tells whether the chart will be split automatically (1) or not (0).
  */
  byte customSplit;

/**
   Specifies the point on the first pie where the split occurs. */
		  short spit;

/**
   Specifies the second pie point that is split.
* */
  short secondSplitIndex;

/**
   Specifies the value that the other pie is split at.
* */
  short secondSplitValue;

  short secondPieSize;

/**
  Specifies the percent the gap width between the charts
  */
  short gap;

/**
   Specifies whether a shadow was applied
  */
  short shadow;//1 shadow 0 not

  /**
  Specifies the split value
  * */
  double splitValue;

  /**
   * True only when shadow is exactly 1; any other non-zero value reads as false.
   */
  public boolean isShadow(){
    boolean ret=false;
    if( shadow==1 ) ret=true;
    return ret;
  }

/** write data to the stream
  */
   public int output(RandomAccessStream out) throws IOException {
    // Body layout: two bytes, five shorts, an 8-byte double and a final short, so 2 + 10 + 8 + 2 =
    // 22.
    super.output(out);
    out.writeByte(pst);
    out.writeByte(customSplit);
    writeShort(out,spit);
    writeShort(out,secondSplitIndex);
    writeShort(out,secondSplitValue);
    writeShort(out,secondPieSize);
    writeShort(out,gap);
    // The double is written as its raw 64-bit pattern and restored by longBitsToDouble in input.
    writeLong(out,Double.doubleToLongBits(splitValue));
    writeShort(out,shadow);

    return length+4;
  }

  public short   getSpit(){return spit;}
  public void  setSpit(short value){spit = value;}

  /**
   * Fields stay 0 until input reads them.
   */
  public BoPPoP(){};

  public BoPPoP(byte pst,byte cs,short sp,short ssi,short ssv,short sps,short gap,double splitValue,short shadow){

    this.pst=pst;
    this.customSplit=cs;
    this.spit=sp;
    this.secondSplitIndex=ssi;
    this.secondSplitValue=ssv;
    this.secondPieSize=sps;
    this.gap=gap;
    this.splitValue=splitValue;
    this.shadow=shadow;
    // 22 is the byte sum of the fields written by output.
    length=22;
  }

 public void input( RandomAccessStream in ) throws IOException {

   pst = in.readByte();
   customSplit = in.readByte();
   spit=readShort(in);
   secondSplitIndex=readShort(in);
   secondSplitValue=readShort(in);
   secondPieSize=readShort(in);
   gap=readShort(in);
   splitValue= Double.longBitsToDouble(readLong(in)); //double
   shadow=readShort(in);
 }

/**
 * True only when customSplit is exactly 1; other non-zero bytes read as false.
 */
public boolean autoSplit(){
   boolean ret=false;
   if(  customSplit==1 ) ret=true;
   return ret;
 }

public final int opcode() { return 0x1061; }

  public byte getPst() {
      return pst;
  }

  public void setPst(byte pst) {
      this.pst = pst;
  }

  public void setShadow(boolean shadow) {
    // Stores exactly 1 or 0, so isShadow returns what was set.
    this.shadow = (short)(shadow ? 1 : 0);
  }
  public void setAutoSplit(boolean split) {
      // Stores exactly 1 or 0, so autoSplit returns what was set.
      this.customSplit = (byte)(split ? 1:0);
  }
}
