package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * <p>The Axcext record specifies settings for a date/time axis for an axis group in a chart.
 *	Must be followed by an AxisParent record of the same value.</p>
 *
 *<p>Name:Axis Options</p>
 *<hexcode> 0x1062
 */

public class Axcext extends Biff {


  /**
    * The minimum will be set to automatic
  */
  public static final short AUTOMIN  = 0x0001;  //dflAutoMin

  /**
   * The maximum will be set to automatic
*/
  public static final short AUTOMAX = 0x0002;		//dflAutoMax

/**
   The major unit will be set to automatic.
* */
  public static final short AUTOMAJOR= 0x0004; //dflAutoMajor

/**
   The minor unit will be set to automatic
  */
  public static final short AUTOMINOR = 0x0008;  //dflAutoMinor

/**
   The axis type is a date/time axis.
* */
  public static final short DATEAXIS= 0x0010; //dlfDateAxis

  /**
   The base unit will be set to automatic
* */
  public static final short AUTOBASE= 0x0020; //dflAutoBase
  /**
    telling Excel to set the crossing point of the axis automatically.
  */
  public static final short AUTOCROSS = 0x0040;  //dflAutocross

  /**
   The axis label units will be set to automatic.
* */
  public static final short AUTODATE= 0x0080; //dflAutoDate

  /**
   * The record body is nine shorts in this order, 18 bytes in all.
   */
  short minimum;   // Minimum value on the axis scale.
  short maximum;        //Maximum value on the axis scale.
  short majorUnit;      //The major unit.
  short minorUnit;      //The minor unit.
  short baseUnit;       //The base unit.
  short crossPoint;     //The intersection point of the crossing axis group.
  short majorUnitType;  //0 - days, 1 - months, 2 - years 0
  short minorUnitType;
  short  options;

 /**
  * write data to the stream
  */
   public int output(RandomAccessStream out) throws IOException {

    super.output(out);
    // The write order must match input and the constructor parameters; shifting one field
    // misplaces every later value.
    writeShort (out,minimum);        // Minimum value on the axis scale.
    writeShort (out,maximum);        //Maximum value on the axis scale.
    writeShort (out,majorUnit);      //The major unit.
    writeShort (out,minorUnit);      //The minor unit.
    writeShort (out,baseUnit);       //The base unit.
    writeShort (out,crossPoint);     //The intersection point of the crossing axis group.
    writeShort (out,majorUnitType);  //0 - days, 1 - months, 2 - years 0
    writeShort (out,minorUnitType);
    writeShort (out,options);
    return length+4;
  }

/**
 * Each getter tests one bit; the constants use the eight low bits 0x01 to 0x80, one each.
 */
public boolean isAutoMin(){return((options & AUTOMIN) == AUTOMIN);}
public boolean isAutoMax(){return((options & AUTOMAX) == AUTOMAX);}
public boolean isAutoMajor(){return((options & AUTOMAJOR) == AUTOMAJOR);}
public boolean isAutoMinor(){return((options & AUTOMINOR) == AUTOMINOR);}
public boolean isDateAxis(){return((options & DATEAXIS) == DATEAXIS);}
public boolean isAutoBase(){return((options & AUTOBASE) == AUTOBASE);}
public boolean isAutoCross(){return((options & AUTOCROSS) == AUTOCROSS);}
public boolean isAutoDate(){return((options & AUTODATE) == AUTODATE);}

/**
 * The cast is needed because | and & promote to int. For example, ~AUTOMIN is the int -2, and
 * options & -2 clears only bit 0.
 */
public void setAutoMin(boolean value){options=(short)(value ? options| AUTOMIN : options & ~AUTOMIN);}
public void setAutoMax(boolean value){options=(short)(value ? options| AUTOMAX : options & ~AUTOMAX);}
public void setAutoMajor(boolean value){options=(short)(value ? options| AUTOMAJOR : options & ~AUTOMAJOR);}
public void setAutoMinor(boolean value){options=(short)(value ? options| AUTOMINOR : options & ~AUTOMINOR);}
public void setDateAxis(boolean value){options=(short)(value ? options| DATEAXIS : options & ~DATEAXIS);}
public void setAutoBase(boolean value){options=(short)(value ? options| AUTOBASE : options & ~AUTOBASE);}
public void setAutocross(boolean value){options=(short)(value ? options| AUTOCROSS : options & ~AUTOCROSS);}
public void setAutoDate(boolean value){options=(short)(value ? options| AUTODATE : options & ~AUTODATE);}


/**
 * All fields stay 0 until input reads them.
 */
public Axcext() {}//constructor

/**
 * The parameters follow the written field order; opt becomes the whole options word, not a single
 * flag.
 */
public Axcext(short  min,short  max,short  majorUnit,short  minorUnit,short  baseUnit,
       short  croosPoint,short  majorUnitType,short  minorUnitType,short  opt) {

    this.minimum = min; // Minimum value on the axis scale.
    this.maximum = max;        //Maximum value on the axis scale.
    this.majorUnit = majorUnit;      //The major unit.
    this.minorUnit = minorUnit;      //The minor unit.
    this.baseUnit = baseUnit;       //The base unit.
    this.crossPoint = croosPoint;     //The intersection point of the crossing axis group.
    this.majorUnitType = majorUnitType;  //0 - days, 1 - months, 2 - years 0
    this.minorUnitType = minorUnitType;
    this.options=opt;

    // Nine shorts at 2 bytes each give 18.
    length = 18;

  }

/**
 * The record must come immediately before an AxisParent record with the same lcbAxis value.
 */
public final int opcode() { return 0x1062; }

public void input( RandomAccessStream in ) throws IOException {
    minimum = readShort(in);
    maximum = readShort(in);
    majorUnit = readShort(in);
    minorUnit = readShort(in);
    baseUnit = readShort(in);
    crossPoint = readShort(in);
    majorUnitType = readShort(in);
    minorUnitType = readShort(in);
    options = readShort(in);

  }

}
