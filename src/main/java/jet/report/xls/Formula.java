package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 *    This class is a formula cell of excel spreadsheet
 *    The String value if exists follows a Formula cell. This value
 *    does not count to the length of the record thus its not written here .
 */
/* 
excel spec ->
offset Size Contents
   00   2   Opcode
   02   2   The number of bytes in the wk sheet?
04   2   Zero based index (row)
06   2   Zero based index (col)
08   2   Index to XF cell record,
10   8   Result of the formula in IEEE 754 floating-point value
      18   2   The option flags. The flags(bit n - 0 based):
0  Recalculate always
               1  Calculate on load
               2 0
               3  Part of a shared formula
               456  0
               7  Always true for shared formulas
20   4   Not used
24   2             The length of the formula data in bytes (computed value)
26   ?    Formula data (RPN token array)
*/
public class Formula extends Blank
{
    /**
     * Flag bits combine, so ALWAYSCALC | CALCONLOAD is 0x03. Each setter changes only its own bit.
     */
    public static final short ALWAYSCALC=0x01;
    public static final short CALCONLOAD=0x02;
    public static final short SHRFMLA=0x8;
    double value;
    short flags;
    int chn=0;    // Reserved field for macros
    short cce;
    byte[] rgce;
    //This field is put here because its value is hidden at the end
    String str;

    /**
    This method outputs a formula class to a stream.
    */
    public int output(RandomAccessStream stream) throws IOException
    {
        // Recomputed before super.output writes the header, so the size follows the current rgce.
        // The 22 bytes are row, col and xf (6), value (8), flags (2), chn (4) and cce (2). A
        // 7-byte rgce gives 29, and output returns 33.
        length= 22+rgce.length;
        super.output(stream);
        writeLong(stream, Double.doubleToLongBits(value));
        writeShort(stream, flags);
        writeInt(stream, chn);
        // Written as stored, not taken from rgce.length. The byte constructor sets it to match, so
        // the two must be kept equal if rgce is replaced.
        writeShort(stream, cce);
        stream.writeByteArray(rgce);
        return length + 4;
    }


    /**
    This constructor creates an ordinary formula object.
    */
    public Formula(int row, int col, int xf, double value, short flags, byte[] rgce)
    {
        super(row, col, xf);
        this.value = value;
        this.flags = flags;
        this.rgce = rgce;
        cce = (short)rgce.length;
    }


    /**
    This constructor creates a formula object.
    Here preferred becuse of the hidden string
    */
    public Formula(int row, int col, int xf, double value, short flags, String str )
    {
        // Leaves rgce null, so rgce must be assigned before output or getLength is called.
        super(row, col, xf);
        this.value = value;
        this.flags = flags;
        this.str = str;
    }

    /**
    this constructor is here for input(RandomAccessStream) method.
    */
    Formula()
    {  
        
    }


    /**
    * This method sets flag if need to calc.
    */
    public void setCalcOnLoad(boolean calcOnLoad)
    {
        flags = (short)(calcOnLoad?(flags|CALCONLOAD):(flags&(~CALCONLOAD)));
    }

    /**
    * This method sets flag for shared formula option 
    */
    public void setShrFmla(boolean shrFmla)
    {
        flags = (short)(shrFmla?(flags|SHRFMLA):(flags&(~SHRFMLA)));
    }
    /**
     * Returns if the formula is shared
     */
    public boolean isShrFmla()
    {
        int shared = (flags & SHRFMLA);
        if (shared != SHRFMLA)
            return false;
        else
            return true;
    }
    /*
    Reads the formula from a stream.
    */
    public void input(RandomAccessStream stream) throws java.io.IOException
    {
        // input reads row, col and xf itself, in layout order, before the formula fields.
        row = readShort(stream);
        col = readShort(stream);
        ixfe = readShort(stream);
        value = Double.longBitsToDouble(readLong(stream));
        flags = readShort(stream);
        chn = readInt(stream);
        cce = readShort(stream);
        rgce = new byte[cce];
        rgce = stream.readByteArray(cce);
    }

    /**
    * Returns if the formula is calc on load? 
    */
    public boolean isCalcOnLoad()
    {
        int calc = (flags & CALCONLOAD);
        if (calc != CALCONLOAD)
            return false;
        else
            return true;
    }

    /*
    Returns the opcode of formula.
    */
    public final int opcode()
    {
        return 0x006;
    }

    /*
    * This method sets the string of the formula
    */
    public void setFormulaStr(String str)
    {
        this.str = str;
    }

    /*
    * This method returns the string corresponsing to formula
    */
    public String getFormulaStr()
    {
        return str;
    }

    //add the four bytes of opcode and lengh 
    public int getLength()
    {
        // Uses the same sum as output, so both report the same size.
        length = 22 + rgce.length;
        return length + 4;
    }    
    /*   
     * Sets alwaysCalc whether the cell calc flag bit is set 
     */
    public void setAlwaysCalc(boolean alwaysCalc)
    {
        flags = (short)(alwaysCalc?(flags|ALWAYSCALC):(flags&(~ALWAYSCALC)));
    }
    /**
     * Returns true if the cell calc flag bit is set 
     */
    public boolean isAlwaysCalc()
    {
        int always = (flags & ALWAYSCALC);
        if (always != ALWAYSCALC)
            return false;
        else
            return true;
    }
}
