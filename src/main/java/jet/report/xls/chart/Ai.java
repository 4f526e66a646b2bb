package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.Script;

import util.RandomAccessStream;

/**
 * <p>put link to data(range)</p>
 * <p>name: Link Data</p>
 * <p>code: 4177</p>
 */



//<code> 4177

public class Ai extends Biff {


  /**
   * With no formula the body is 8 bytes: the id and rt bytes plus three shorts for options, index
   * and scriptLength.
   */
  public Ai() {
    length=8;
  }

 /**
  * @param id          - link type
  * @param rt          - record type
  * @param a_opt       option flags
  * @param ix          index
  * @param fmla        the range of link
  *
  */
  public Ai(byte id,byte rt,short a_opt,short ix, String fmla)
      throws IOException {

    this.id=id;
    this.rt=rt;
    options=a_opt;
    index=ix;

    if (fmla!=null){
	     // The script is compiled only when a formula is given, so a null formula leaves script
	     // null.
	     script = new Script().compile(fmla,this);
	}
    // Length is 8 plus the compiled bytes; a 7-byte script gives scriptLength 7 and length 15.
    scriptLength = script==null ? 0 : (short)script.length;
    length=(short) (8+scriptLength);

  }



  /**
   * True only when the CUSTOMFORMAT bit is set in options.
   */
  public boolean isCustom(){
    boolean ret=true;
    if ((options & CUSTOMFORMAT) != CUSTOMFORMAT)
      ret=false;
    return ret;
  }

 public int output(RandomAccessStream out) throws IOException {

    super.output(out);

    out.writeByte(id);
    out.writeByte(rt);
    writeShort(out,options);
    writeShort(out,index);
    writeShort(out,scriptLength);
    out.writeByteArray(script);

    return length+4;
  }

  byte id=0;
  byte rt=0; //record type
  short options;
  short index;
  short scriptLength;
  byte[] script;

  public static final byte LINKTEXT=0;    //X values
  public static final byte LINKVALUE=1;   // Y values
  public static final byte LINKCAT=2;     //Series Name

  //index of options

  //short flags
  public static final byte DEFAULTCAT=0;  //Default categories
  public static final byte TEXTVALUE=1;   // Use Y values
  public static final byte WORKSHEET=2;   // Its a link to worksheet
  public static final byte NOUSED=3;
  public static final byte ERRORREPORT=4;

  /**
   * Custom Number format of the number
  */
  public static final short CUSTOMFORMAT=0x1;  //1 if has a custom Format




  void setLink(byte id){ this.id=id; }



/**
 * 0x1051 is 4177 in decimal, the code given in the class header.
 */
public final int opcode() { return 0x1051; }

public void input( RandomAccessStream in ) throws IOException {

		id = in.readByte();
        rt = in.readByte();
        options = readShort( in );
        index = readShort( in );
        scriptLength = readShort( in );
        // Input reads exactly scriptLength script bytes and does not change length.
        script = in.readByteArray(scriptLength);
  }



}
