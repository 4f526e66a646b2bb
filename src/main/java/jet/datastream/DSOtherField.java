/*
 * Report field holding a single DbValue of any SQL type, serialized after the inherited field
 * properties. writeDbValue and readDbValue define the value's layout: a null flag and the SQL
 * type, then for non-null values an encoding name, a byte count and the value's text in that
 * charset. valueLength sizes the same layout for propLength. getText turns the value into display
 * text using the DisplayNull, Format and ValueDelimiter properties.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;
import java.util.TimeZone;

import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

public class DSOtherField extends  DSDBField {	
    DbValue value;
    protected void readProperties(DataInput input,DSDataStreamable sss) throws IOException {
        super.readProperties(input,sss);		
        value = readDbValue(input);
    }
    protected void writeProperties(DataOutput output) throws IOException {
        super.writeProperties(output);		
        writeDbValue(output,value);
        
    }
    public DbValue getValue() {
        return value;
    }
    public void setValue(DbValue v) {
        // Stores v.clone() rather than v itself; null is stored as is.
        value = (v==null) ? v : (DbValue)v.clone();
    }	
    protected int propLength() {
        return (super.propLength()+
        valueLength(value)
        );
    }
    
    /**
     * value must be non-null, since its clone is taken directly.
     */
    public DSOtherField(DbValue value) {
        this.value = (DbValue)value.clone();
    }
    public DSOtherField() {
    }

    /**
     * Counts 1 byte for the null flag and 4 for the SQL type. A non-null value adds the encoding
     * name as writeUTF stores it, plus a 4-byte count and the encoded bytes, mirroring
     * writeDbValue.
     */
    static int valueLength(DbValue v) {
        int 	len = 0;
        String  enc = null;
        boolean isNull = (v==null)  ? true : v.isNull();
        
        len++;
        len+=4;
        
        if (!isNull) {
            enc = v.getColDesc().getEncodingName();
            len +=2+JRObjectResult.UTFLength(enc == null ? "" : enc);
            String str =  v.toString();
            if (str ==null)
                str = "";
            byte[] raw ;
            try {
                // No encoding name, or one starting with X, falls back to the platform default
                // charset, the same choice writeDbValue makes.
                raw = (enc == null || enc.startsWith("X")) ? str.getBytes() : str.getBytes(enc);
            } catch (IOException e) {
                raw = new byte[0];
            }
            len += 4+raw.length * 1;
        }
        return len;
    }
    
    public DSOtherField dup(DSOtherField s) {
        super.dup(s);
        // Unlike setValue, this shares the same DbValue object between both fields.
        s.value = value;
        return s;
    }
    static DbValue readDbValue(DataInput d) {
        try {
            DbValue value=null;
            String  enc ="";
            boolean isNull;
            int sqlType;
            isNull = d.readBoolean();
            // The input must implement VersionControlable. Older streams omit the type for null
            // values and omit the encoding name.
            int    vers = ((VersionControlable)d).getVersion();
            DbColDesc cd = null;
            
            // When no type was written, value stays null and the method returns null rather than a
            // DbValue set to null.
            if (vers>=0x0002000c   || vers==0x0000|| !isNull) {
                sqlType =  d.readInt();
                cd = new DbColDesc(null,sqlType,0,0,2);
                value =   DbValue.makeDbValue(cd);
            }
            if (!isNull) {
                if (vers>=0x00020016  || vers==0) {
                    enc =  d.readUTF();
                    if (enc!=null && enc.length()>0 && !enc.startsWith("X"))
                        cd.setEncodingName(enc);
                }
                int strLen =  d.readInt();
                byte[] buf = readBytes(d,strLen);
                String s = new String(buf,cd.getEncodingName());
                // For DECIMAL, a leading '$' is dropped before parsing.
                if (cd.getSqlType()==Types.DECIMAL && s.charAt(0)=='$' ) s = s.substring(1);
                if (value!=null) value.setValue(s);
            } else {
                if (value!=null ) {
                    value.setNull();
                    
                }
            }          
            
            return value;
        } catch (Throwable e) {
            throw rethrow(e);
        }
	}
	
	/**
	 * Example: the value "12" with encoding UTF-8 writes a 1-byte flag, a 4-byte type, 2+5 bytes
	 * for the name, a 4-byte count and 2 bytes of text, 18 bytes in all.
	 */
	static void writeDbValue(DataOutput d,DbValue v) {
        try {
        
            boolean isNull = true;
            String  enc ="";
            
            
            // A null reference is written as a null value of type -7, which java.sql.Types defines
            // as BIT.
            int SqlType = -7; 
            if (v==null)  isNull  = true;
            else {
                isNull  = v.isNull();
                SqlType = v.getSqlType();
            }
            d.writeBoolean(isNull);
            d.writeInt(SqlType);
			
            if (!isNull) {
                enc = v.getColDesc().getEncodingName();
                d.writeUTF(enc == null ? "" : enc);
                String str =  v.toString();
                if (str ==null)  str = ""; 
                byte[] raw ;
                if (enc == null || enc.startsWith("X")) raw = str.getBytes();
                else raw = str.getBytes(enc);
                int strLen = raw.length;
                d.writeInt(strLen);
                d.write(raw,0,strLen);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
        
	}
    public Object clone() {
        return dup(new DSOtherField());
    }
    /**
     * A null value shows the DisplayNull property, or NULL when that is missing or fails.
     * Otherwise a Format that is non-empty and not the word null picks a formatter, and arrays are
     * joined with the ValueDelimiter after UpdLFString processing.
     */
    public String getText() {
        DbValue val = getValue();
        String text = null;
        if ((val==null) || val.isNull() ) {
			text =  null; 
            try {
                text = (String)getPropertyByName("DisplayNull").getObject();
            } catch (Exception ex) {
                text = null;
            }
            if (text == null)
                text = "NULL";
        } else {
            String format = (String)getPropertyByName("Format").getObject();
            if ((format!=null) && !format.equals("") && !format.equalsIgnoreCase("null") ) {
				// Resets the inherited timezone to the current default on every call before the
				// formatter is built.
				timezone= TimeZone.getTimeZone(TimeZone.getDefault().getID());
                DbValueFormat frmtr = ReportFormat.getOneFormat(val.getSqlType(),format,locale,timezone);
                if (val instanceof  DbArray) {
                    String delim = (String) getPropertyByName("ValueDelimiter").getObject();
                    delim =  UpdLFString.getUpdString(delim);
                    text = frmtr != null ? frmtr.format(val,delim) :  val.toString();  
                } else {
                    text = (frmtr != null) ?  frmtr.format(val) : val.toString();
                    
                }
            } else {
                text = val.toString();
            }			
        }
        return  text;
	}

    // reads len bytes in chunks so the buffer only grows with data actually present
    private static byte[] readBytes(DataInput d, int len) throws IOException {
        // Example: len 20000 reads 8192, 8192, then 3616 bytes; len 0 returns an empty array
        // without reading.
        if (len < 0) throw new IOException("Invalid value length: " + len);
        int chunkSize = Math.min(len, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            d.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
	
}
