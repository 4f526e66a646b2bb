/*
 * Describes one result column: name, JDBC type code, precision, scale and nullability, plus a bit
 * set of flags that steer how values are built and stored. The flag constants are distinct powers
 * of two packed into one int, and each is/set pair tests, sets or clears its own bit. DbChar reads
 * the encoding flags, convert codes, precision and encoding name while loading and encoding text.
 * DbColumn.makeDbColumn picks a column store from the flags and the type. Equality and hashing use
 * the column name only.
 */
package jet.connect;

import java.sql.Types;

import jet.util.ColumnIndexable;

/**
 *
 * The class contains information of a single database column includes column
 * currency, constant, column need calculate etc. etc.
 *
 */

public class DbColDesc implements ColumnIndexable {
    public String colName;
    public int sqlType;
    public int precision;
    public int scale;
    /**
     * JDBC nullability codes: 0 no nulls, 1 nullable, 2 unknown (the default here). DbColumnBuffer
     * skips its null check when this is 0.
     */
    public int nullable;// :1,0,2
    /**
     * Stays -1 until setColIndex assigns a position.
     */
    int colIndex = -1;
    /**
     * Each flag is its own bit, so several can be on at once; e.g. CURRENCY | IGNORECASE gives
     * flag 65.
     */
    public final static int CURRENCY   = 1;
    public final static int CONSTANT   = 2;
    public final static int GROUPABLE  = 4;
    public final static int USER_DEFINED = 8;
    public final static int PARAMETER  = 16;
    public final static int GLOBAL     = 32;
    public final static int IGNORECASE = 64;
    public final static int NOTAUTOENCODE = 128;
    public final static int ENCODE     = 256;
    public final static int GROUPLEVEL = 512;
    public final static int ARRAY      = 1024;
    /**
     * All bits start off; setFlag replaces the whole set at once.
     */
    private int flag = 0;
    /**
     * Charset name used by DbChar.getRaw and setRaw; defaults to ISO-8859-1.
     */
    private String encodingName = "8859_1";

    public int bigDecimalLength = 0;
    private String realColName = null;  // real column name in database
    /**
     * DbChar converts only when both codes differ from -1; setConvertEncoding sets them together.
     */
    int convertFrom = -1;
    int convertTo = -1;

    /**
     * Leaves every flag off and marks nullability unknown.
     */
    public DbColDesc() {
        colName = null;
        sqlType = Types.NULL;
        precision = 0;
        scale = 0;
        nullable = 2;
    }

    /**
     * @param sCol - column name
     * @param iType - column data type
     * @param iPrecision - column bit of width
     * @param iScale - column bit of decimal
     * @param iNullable - whether allow null
     * @param bUnit - whether is currency
     */
    public DbColDesc(String sCol,int iType,int iPrecision,int iScale,int iNullable, boolean bUnit) {
        if (bUnit) {
            flag |= DbColDesc.CURRENCY;
        }
        colName = sCol;
        sqlType = iType;
        precision = iPrecision;
        scale = iScale;
        nullable = iNullable;
    }
    /**
     * Same as the six-argument form with currency false; no flag is set.
     */
    public DbColDesc(String sCol,int iType,int iPrecision,int iScale,int iNullable) {
        colName = sCol;
        sqlType = iType;
        precision = iPrecision;
        scale = iScale;
        nullable = iNullable;
    }
    /**
     * Copies type, index, flags and convert codes; encodingName, realColName and bigDecimalLength
     * take their defaults in the copy. clone goes through this constructor.
     */
    public DbColDesc(DbColDesc copy) {
        colName = copy.colName;
        sqlType = copy.sqlType;
        precision = copy.precision;
        scale = copy.scale;
        nullable = copy.nullable;
        colIndex = copy.colIndex;
        flag = copy.flag;
        convertFrom = copy.convertFrom;
        convertTo = copy.convertTo;
    }
    public String getColName() {
        return colName;
    }
    public void setColName(String colName) {
        this.colName = colName;
    }
    public int getSqlType() {
        return sqlType;
    }
    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }
    public int getPrecision() {
        return this.precision;
    }
    public int getScale() {
        // A negative scale reads as 0, e.g. -2 gives 0; the field itself is unchanged.
        return scale < 0 ? 0 : scale;
    }
    public int getNullable() {
        return this.nullable;
    }

    public int getColIndex() {
        return colIndex;
    }
    public void setColIndex(int x) {
        colIndex =x;
    }

    /**
     * Set currency flag
     *
     * @param bCurrency - TRUE: is currency, FALSE: is not currency
     */
    public void setCurrency(boolean bCurrency) {
        if (bCurrency) {
            flag |= DbColDesc.CURRENCY;
        } else {
            // Clears only this bit; e.g. flag 5 (CURRENCY|GROUPABLE) becomes 4.
            flag &= ~DbColDesc.CURRENCY;
        }
    }

    /**
     * Is currency field
     *
     * @return TRUE: is currency, FALSE: is not currency
     */
    public boolean isCurrency() {
        if ((flag & DbColDesc.CURRENCY) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Is constant field
     *
     * @return TRUE: is constant, FALSE: is not constant
     */
    public boolean isConstant() {
        // makeDbColumn tests this first, ahead of every other flag and the type.
        if ((flag & DbColDesc.CONSTANT) == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setConstant(boolean b) {
        if (b) {
            flag |= DbColDesc.CONSTANT;
        } else {
            flag &= ~DbColDesc.CONSTANT;
        }
    }
    /**
     * makeDbColumn sends groupable or group-level columns to a group store before the type is
     * checked.
     */
    public final boolean isGroupable() {
        if ((flag & DbColDesc.GROUPABLE) == 0) {
            return false;
        } else {
            return true;
        }
    }

    public final void setGroupable(boolean b) {
        if (b) {
            flag |= DbColDesc.GROUPABLE;
        } else {
            flag &= ~DbColDesc.GROUPABLE;
        }
    }

    /**
     * Compares type, precision, scale and nullability only; name and flags play no part.
     */
    public boolean typeEquals(DbColDesc x) {
        if(sqlType == x.sqlType &&
           precision == x.precision &&
           scale == x.scale &&
           nullable == x.nullable) {
            return true;
        } else {
            return false;
        }
    }
    public boolean equals(Object obj) {
        boolean bResult = false;
        // Matches on colName alone; obj must be a DbColDesc and this object's colName must be set.
        if (colName.equals(((DbColDesc) obj).getColName())) {
            bResult = true;
        }
        return bResult;
    }
    public int hashCode() {
        // Hashes the same field equals uses, so equal descriptions share a hash.
        return colName == null ? 0 : colName.hashCode();
    }
    public boolean isUserDef() {
        if ((flag & DbColDesc.USER_DEFINED) == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setUserDef(boolean bUserDef) {
        if (bUserDef) {
            flag |= DbColDesc.USER_DEFINED;
        } else {
            flag &= ~DbColDesc.USER_DEFINED;
        }
    }
    public boolean isParameter() {
        if ((flag & DbColDesc.PARAMETER) == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setParameter(boolean bParameter) {
        if (bParameter) {
            flag |= DbColDesc.PARAMETER;
        } else {
            flag &= ~DbColDesc.PARAMETER;
        }
    }
    public boolean isGlobal() {
        if ((flag & DbColDesc.GLOBAL) == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setGlobal(boolean bGlobal) {
        if (bGlobal) {
            flag |= DbColDesc.GLOBAL;
        } else {
            flag &= ~DbColDesc.GLOBAL;
        }
    }

    /**
     * DbChar.compareTo uses this to compare upper-cased text.
     */
    public boolean isIgnoreCase() {
        if ((flag & DbColDesc.IGNORECASE) == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setIgnoreCase(boolean bIgnoreCase) {
        if (bIgnoreCase) {
            flag |= DbColDesc.IGNORECASE;
        } else {
            flag &= ~DbColDesc.IGNORECASE;
        }
    }

    /**
     * Turns off DbChar's test for chars above 255; ENCODE then decides whether the ISO-8859-1 step
     * always runs.
     */
    public boolean isNotAutoEncode() {
        if ((flag & DbColDesc.NOTAUTOENCODE) == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setNotAutoEncode(boolean bNotAutoEncode) {
        if (bNotAutoEncode) {
            flag |= DbColDesc.NOTAUTOENCODE;
        } else {
            flag &= ~DbColDesc.NOTAUTOENCODE;
        }
    }

    public boolean isEncode() {
        if ((flag & DbColDesc.ENCODE) == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setEncode(boolean bEncode) {
        if (bEncode) {
            flag |= DbColDesc.ENCODE;
        } else {
            flag &= ~DbColDesc.ENCODE;
        }
    }

    public boolean isGroupLevel() {
        if ((flag & DbColDesc.GROUPLEVEL) == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setGroupLevel(boolean bGroupLevel) {
        if (bGroupLevel) {
            flag |= DbColDesc.GROUPLEVEL;
        } else {
            flag &= ~DbColDesc.GROUPLEVEL;
        }
    }

    /**
     * makeDbColumn uses this only when the column is neither constant, groupable nor group level.
     */
    public boolean isArray() {
        if ((flag & DbColDesc.ARRAY) == 0) {
            return false;
        } else {
            return true;
        }
    }
    public void setArray(boolean bArray) {
        if (bArray) {
            flag |= DbColDesc.ARRAY;
        } else {
            flag &= ~DbColDesc.ARRAY;
        }
    }
    public void setEncodingName(String sEncodingName) {
        encodingName = sEncodingName;
    }
    public String getEncodingName() {
        return encodingName;
    }

    /**
     * Get real column name in database
     *
     * @return real column name in database
     */
    public String getRealColName() {
        return realColName;
    }

    /**
     * Set real column name in database
     *
     * @param sColName - real column name in database
     */
    public void setRealColName(String sColName) {
        realColName = sColName;
    }

    /**
     * Return ColumnDesc info in string format
     *
     * @return info in string format
     */
    public String toString() {
        // Produces a one-line summary ending in a newline, with fields separated by slashes.
        StringBuffer ret = new StringBuffer();

        ret.append("DbColDesc[");
        ret.append("colName: ");
        ret.append(colName);
        ret.append("/");
        ret.append("sqlType: ");
        ret.append(Db.toTypeString(sqlType));
        ret.append("/");
        ret.append("precision: ");
        ret.append(precision);
        ret.append("/");
        ret.append("scale: ");
        ret.append(scale);
        ret.append("/");
        ret.append("nullable: ");
        ret.append(nullable);
        ret.append("/");
        ret.append("colIndex: ");
        ret.append(colIndex);
        ret.append("]\n");

        return ret.toString();
    }

    /**
     * Set encoding from - to
     *
     * @param from - from encoding
     * @param to - to encoding
     */
    public void setConvertEncoding(int from, int to) {
        // DbChar converts only when neither code is -1.
        convertTo = to;
        convertFrom = from;
    }

    public Object clone() {
        return new DbColDesc(this);
    }

    /**
     * @return Returns the flag.
     */
    public int getFlag() {
        return flag;
    }

    /**
     * @param flag The flag to set.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }
}
