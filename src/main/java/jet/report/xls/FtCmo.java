package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
    This class is a subrecord of a Obj class
    it outputs itself to a stream
 */
/* 
excel spec ->
offset Size Contents
   00   2   Id
   02   2   Record size
04   2   ot:
      1)Line
      2)Rectangle
      3)Ellipse
      4)Arc
      5)Chart
      6)Text
      7)Button
      8)Picture
      9)Polygon
      10)Reserved (Checkbox??)
      11)Reserved (Option button??)
      12)Edit
      13)Label
      14)Dialog or group box
      15)Reserved (Spin??)
      16)Cmbobox
06   2   Id (unique for sheet)
08   2     
       0 Is locked
       4 Has default size
       5 Always move and never resize
       6 Under edit
10   12  Reserved
*/
public class FtCmo extends Biff
{
    /**
     * These values match the ot list in the layout; OVAL is the Ellipse type.
     */
    public static final short LINE=1;
    public static final short RECTANGLE=2;
    public static final short OVAL=3;
    public static final short ARC=4;
    public static final short CHART=5;
    public static final short PICTURE=8;

    public static final short LOCKED=1;
    /**
     * 0x1e sets bits 1 to 4, and that includes PRINT (0x10).
     */
    public static final short MODRAWING=0x1e;

    //set the print bit for user to decide.
    public static final short PRINT=0x10;

    /**
     * AUTOFILL is bit 13 and AUTOLINE is bit 14. Each setter changes only its own bit.
     */
    public static final short AUTOFILL=0x2000;

    public static final short AUTOLINE=0x4000;

    short type;
    short id;
    short grbit;

    /**
    * outputs this cell Subrecord to a stream
    */
    public int output(RandomAccessStream stream) throws IOException
    {
        super.output(stream);
        writeShort(stream, type);
        writeShort(stream, id);
        writeShort(stream, grbit);

        //3 reserved ints
        writeInt(stream, 0);
        writeInt(stream, 0);
        writeInt(stream, 0);

        return length + 4;
    }
    
    public void setAutoline(boolean auto)
    {
        grbit=(short)(auto? (grbit|AUTOLINE) : (grbit&~AUTOLINE));
    }        

    public boolean getAutoline()
    {
        if((grbit&AUTOLINE)!=AUTOLINE)
            return false;
        else
            return true;
    }

    /**
    *constructs this object
    */
    public FtCmo()
    {
        // 18 body bytes: type, id and grbit at 2 bytes each, plus 12 reserved.
        length = 18;
    }


    /**
    *constructs this object
    */
    public FtCmo(short type, short id, short grbit)
    {
        length = 18;
        this.type = type;
        this.id = id;
        this.grbit = grbit;
    }


    /**
    * This method sets the locked flag of this cell.
    */
    public void setLocked(boolean locked)
    {
        // LOCKED is bit 0; the other grbit bits are kept.
        grbit = (short)(locked ? (grbit|LOCKED) : (grbit&~LOCKED));
    }

    public boolean getLocked()
    {
        if((grbit&LOCKED)!=LOCKED)
            return false;
        else
            return true;

    }

    /**
     * This method resets the autoFill bits of a cell
     * Sets the fill bit of grbit in FtCmo
     */
    public void setAutofill(boolean set)
    {
        grbit=(short)(set? (grbit|AUTOFILL) : (grbit&~AUTOFILL));
    }

    public boolean getAutofill()
    {
        if((grbit&AUTOFILL)!=AUTOFILL)
            return false;
        else
            return true;
    }

    public void input(RandomAccessStream stream) throws java.io.IOException
    {
        type = readShort(stream);
        id = readShort(stream);
        grbit = readShort(stream);

        // The 12 reserved bytes are read and dropped so the stream ends at the end of the record.
        readInt(stream);
        readInt(stream);
        readInt(stream);
    }

    /**
     *@return the opcode of cell ftCmo , which is 0x15
     */
    public final int opcode()
    {
        return 0x15;
    }
    void setType(byte b)
    {
        // A negative byte widens to a negative short.
        type=(short)b;
    }
    //set the print bit for user to decide.
    public void setPrintable(boolean print)
    {
        grbit=(short)(print ? (grbit|PRINT) : (grbit&~PRINT));
    }

    public boolean getPrintable()
    {
        if((grbit&PRINT)!=PRINT)
            return false;
        else
            return true;
    }

}
