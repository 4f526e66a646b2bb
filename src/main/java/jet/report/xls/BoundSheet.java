package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BoundSheet extends Biff
{

    int filePos;
    short flags;
    short nameLength;
    byte[] name;
    String encoding;

    public int output(RandomAccessStream out) throws IOException
    {
        // Returns length + 4 using the length last set by getLength, since output does not
        // recompute it.
        super.output(out);
        writeInt(out,filePos);
        writeShort(out,flags);
        writeShort(out,nameLength);
        out.writeByteArray(name);
        return length+4;
    }

    /**
    The BoundSheet constructor.
**/
    public BoundSheet()
    {
        // name is always null here, so nameLength starts at 0. setSheetname sets both together.
        nameLength=(short)((name==null)?0:name.length);
    }
    public void setMacroSheet(boolean b_value)
    {
        // Sets bit 0x01 and clears the other low-byte bits, keeping the high byte. getMacroSheet
        // needs the low byte to be exactly 0x01.
        flags=(b_value?(short)((flags|0x0001)&0xFF01):(short)(((flags&0xFFFE))));
    }
    public boolean getMacroSheet()
    {
        if((flags&0x00FF)!=0x0001)
        {
            return false;
        }
        else
            return true;
    }
    public void setChart(boolean b_value)
    {
        // Sets 0x02 and clears the other low-byte bits. getChart needs the low byte to be exactly
        // 0x02, so VB mode at 0x06 does not count.
        flags=(b_value?(short)((flags|0x0002)&0xFF02):(short)((flags&0xFFFD)));
    }
    public boolean getChart()
    {
        if((flags&0x00FF)!=0x0002)
        {
            return false;
        }
        else
            return true;
    }
    public void setVisible(boolean b_value)
    {
        // True clears the whole high byte, which unhides. False sets 0x0100 as the only high-byte
        // bit and keeps the low byte.
        flags=(b_value?(short)(flags&0x00FF):(short)(((flags|0x0100)&0x01FF)));
    }
    public boolean getVisible()
    {
        if((flags|0x00FF)!=0x00FF)
        {
            return false;
        }
        else
            return true;
    }
    public void setSheetname(String str,String encoding)
    {
        name=getBytes(str,encoding);
        this.encoding=encoding;
        nameLength=(short)((name==null)?0:name.length);
    }
    public String getSheetname()
    {
        // Decodes the bytes with the encoding setSheetname used, as getBytes falls back to the
        // default one.
        if(name==null)
            return null;
        try
        {
            return encoding==null?new String(name):new String(name,encoding);
        }
        catch(java.io.UnsupportedEncodingException e)
        {
            return new String(name);
        }
    }
    public void input(RandomAccessStream in)throws IOException
    {
    }
    public void setWorkorDialogSheet(boolean b_value)
    {
        // True clears the low byte, false sets all of its bits. The getter reports true only for a
        // zero low byte.
        flags=(b_value?(short)((flags&0xFF00)):(short)(((flags|0x00FF))));
    }
    public boolean getWorkorDialogSheet()
    {
        if((flags|0xFF00)!=0xFF00)
        {
            return false;
        }
        else
            return true;
    }

    /**
     * opcode
     * The opcode method which return the value of opcode,
     * because every kind of record has it's own opcode so this
     * function can help us to decide the object of this record.
     * @return int
     */
    public final int opcode()
    {
        return 133;
    }

    /**
     * setVBmode
     *
     * @param b_value boolean
     */
    public void setVBmode(boolean b_value)
    {
        // Sets bits 0x02 and 0x04 as one value, 0x06, and clears the rest of the low byte.
        flags=b_value?(short)(((flags|0x0006)&0xFF06)):(short)((flags&0xFFF9));
    }

    /**
     * getVBmode
     *
     * @return boolean
     */
    public boolean getVBmode()
    {
        if((flags&0x00FF)!=0x0006)
        {
            return false;
        }
        else
            return true;

    }

    /**
     * setHidden
     *
     * @param b_value boolean
     */
    public void setHidden(boolean b_value)
    {
        // Sets 0x0100 and clears the other high-byte bits, so hidden and very hidden exclude each
        // other.
        flags=(b_value?(short)(((flags|0x0100)&0x01FF)):(short)((flags&0xFEFF)));
    }

    /**
     * getHidden
     *
     * @return boolean
     */
    public boolean getHidden()
    {
        if((flags&0xFF00)!=0x0100)
        {
            return false;
        }
        else
            return true;

    }

    /**
     * setVhidden
     *
     * @param b_value boolean
     */
    public void setVhidden(boolean b_value)
    {
        // Sets 0x0200 and clears 0x0100. getVhidden needs the high byte to be exactly 0x02.
        flags=(b_value?(short)(((flags|0x0200)&0x02FF)):(short)((flags&0xFDFF)));
    }

    /**
     * getVhidden
     *
     * @return boolean
     */
    public boolean getVhidden()
    {
        if((flags&0xFF00)!=0x0200)
        {
            return false;
        }
        else
            return true;

    }

    public int getLength()
    {
       // Length is 4 + 2 + 2 fixed bytes plus the name bytes. For a 5-byte name it is 13, and 17
       // is returned.
       length = 8 + (name == null ? 0 : name.length);

       return length + 4;
    }
}
