/*
 * Holds one character column value as a String with a null flag, loaded from a ResultSet or a
 * JRHierarchicalDataset and then shaped by the column description. Loading truncates to precision
 * for bounded types, may re-decode the text as ISO-8859-1 and applies the column's charset
 * conversion when both convert codes are set. Ordering honours the IGNORECASE flag, while equals
 * compares exactly. getRaw and setRaw move the value to and from bytes in the column's encoding
 * name.
 */
package jet.connect;

import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.log.JRLogger;
import jet.util.Converter;

/**
 *
 *
 * This class is to handle char column in database.
 *
 */

public class DbChar extends DbValue {
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(DbChar.class.getName());

    public String value = "";
    public DbChar() {
    }
    public DbChar(String v) {
        value = v;
        bNull = (value == null);
    }
    public final String get() {
        return value;
    }
    public final void set(String s) {
        value = s;
        bNull = (value == null);
    }

    public void set(ResultSet x,int index) throws SQLException {
        if(desc.sqlType == Types.CLOB) {
            try {
                Clob clob = x.getClob(index);
                if (clob != null) {
                    // Clob positions start at 1, so this reads the whole Clob; a null Clob falls
                    // back to getString.
                    value = clob.getSubString(1, (int) clob.length());
                } else {
                    value = x.getString(index);
                }
            } catch (SQLException ex) {
                // The exception is not rethrown; the value reads as NULL.
                value = null;
                if (logger.isDebugEnabled()) {
                    logger.error("", ex);
                }
            }
        } else {
            value = x.getString(index);
        }
        // wasNull refers to whichever getter ran last above.
        bNull = x.wasNull();
        if(value == null) {
            bNull = true;
            return ;
        }
        try {
            int precision = getColDesc().getPrecision();
            // Only bounded types are cut: with precision 5, "abcdefgh" becomes "abcde";
            // LONGVARCHAR and CLOB keep their full length.
            if(getColDesc().getSqlType() != Types.LONGVARCHAR && getColDesc().getSqlType() != Types.CLOB && value.length() > precision) {
                value = value.substring(0,precision);
            }
            // Without NOTAUTOENCODE the text is re-decoded as ISO-8859-1 only when some char is
            // above 255; with NOTAUTOENCODE, ENCODE forces that step every time. Any exception in
            // this block is swallowed, keeping the value as far as it got.
            if(!desc.isNotAutoEncode()){
                int len = value.length();
                boolean bNeedConvert = false;
                for(int i=0;i<len;i++) {
                    if(value.charAt(i)>255) {
                        bNeedConvert = true;
                        break;
                    }
                }
                if(bNeedConvert) {
                    value = new String(value.getBytes(),"8859_1");
                }
            } else if(desc.isEncode()) {
                value = new String(value.getBytes(),"8859_1");
            }
        } catch(Exception ex) {
        }

        // Runs only after setConvertEncoding set both codes; the default -1 skips it.
        if(desc.convertFrom != -1 && desc.convertTo != -1) {
            value = Converter.convertString(value,desc.convertFrom,desc.convertTo);
        }
    }
    public void set(JRHierarchicalDataset x,int index) throws SQLException {
        // The dataset path has no CLOB or ISO-8859-1 step, only truncation and conversion.
        value = x.getString(index);
        bNull = x.wasNull();
        if(value == null) {
            bNull = true;
            return ;
        }
        try {
            int precision = getColDesc().getPrecision();
            if(getColDesc().getSqlType() != Types.LONGVARCHAR && getColDesc().getSqlType() != Types.CLOB && value.length() > precision) {
                value = value.substring(0,precision);
            }
        } catch(Exception ex) {
        }

        if(desc.convertFrom != -1 && desc.convertTo != -1) {
            value = Converter.convertString(value,desc.convertFrom,desc.convertTo);
        }
    }
    public String toString() {
        return bNull ? "NULL" : value;
    }
    public DbChar(DbColDesc desc) {
        super(desc);
    }
    public void set(DbValue v) {
        // Shares the String and needs v to be a DbChar.
        value = ((DbChar)v).value;
        bNull = v.bNull;
    }
    public void setValue(String s) {
        value = s;
        bNull = (value == null);
    }
    public int compareTo(DbValue v) {
        DbChar c = (DbChar)v;
        // NULL sorts before any non-null value and two NULLs are equal; other results are reduced
        // to -1, 0 or 1.
        if(c.bNull) {
            return bNull ? 0 : 1;
        } if(bNull){
            return c.bNull ? 0 : -1;
        }
        int i = 0;
        // IGNORECASE compares upper-cased copies, so "abc" against "ABC" gives 0; equals below
        // ignores that flag.
        if(desc != null && desc.isIgnoreCase()) {
            i = value.toUpperCase().compareTo(c.value.toUpperCase());
        } else {
            i = value.compareTo(c.value);
        }
        return i == 0 ? 0 : (i < 0 ? -1 : 1);
    }
    public boolean equals(DbValue v) {
        if(v instanceof DbChar) {
            DbChar c = (DbChar)v;
            if(c.bNull != bNull) return false;
            if(bNull) {
                return true;
            } else {
                return value.equals(c.value);
            }
        }
        return false;
    }

    public Object clone() {
        DbChar db = new DbChar(desc);
        db.bNull = bNull;
        db.value = value;
        return db;
    }

    /**
     * Undoes the ISO-8859-1 step when ENCODE is set. The stored value is left as it is, so every
     * call gives the same text.
     */
    public String toConvertString() {
        if(bNull) {
            return "NULL";
        } else {
            if(desc.isEncode()){
                try {
                    return new String(value.getBytes("8859_1"));
                } catch(Exception ex) {
                }
            }
        }
        return value;
    }
    public byte[] getRaw() {
        byte[] b = null;
        try {
            if (bNull) {
                b = new byte[0];
            } else {
                // NULL gives an empty array; an unsupported encoding name is logged only in debug
                // mode and null is returned.
                b = value.getBytes(desc.getEncodingName());
            }
        } catch(UnsupportedEncodingException ex) {
            if (logger.isDebugEnabled()) {
                logger.error("", ex);
            }
        }
        return b;
    }
    public void setRaw(byte[]b) {
        try {
            // A null array marks NULL but keeps the old string in value; on an unsupported
            // encoding neither field changes.
            if(b == null) {
                bNull = true;
            } else {
                value = new String(b,desc.getEncodingName());
                bNull = false;
            }
        } catch(UnsupportedEncodingException ex) {
            if (logger.isDebugEnabled()) {
                logger.error("", ex);
            }
        }
    }
}
