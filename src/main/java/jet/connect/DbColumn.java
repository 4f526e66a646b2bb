/*
 * Base for per-column row storage: each column keeps a DbColDesc and offers file I/O, reset and
 * paired methods that move values between row cells and DbValue objects. The static factory
 * chooses the concrete store from the description. Buffer subclasses keep per-row flag bytes in
 * which VALUE_FLAG marks a non-null cell. Callers store a row with updateValue and load it back
 * with refreshValue, while updateCell and refreshFromCell do the raw cell copies beneath them.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class DbColumn {
    /**
     * Bit 1 of a row's flag byte; set means the cell holds a non-null value.
     */
    static byte VALUE_FLAG = 1;

    DbColDesc desc;
    public DbColumn(DbColDesc desc) {
        this.desc = desc;
    }
    public abstract void readFromFile(DataInput din) throws IOException;
    public abstract void writeToFile(DataOutput dout) throws IOException;
    public abstract void reset();

    /**
     * refreshValue and updateValue deal with NULL and call refreshFromCell and updateCell for the
     * data itself.
     */
    public abstract void refreshValue(int row,DbValue lhsVal);
    public abstract void refreshFromCell(int row,DbValue rhs);
    public abstract void updateValue(int row,DbValue rhsVal);
    public abstract void updateCell(int row,DbValue rhs);
    public abstract boolean isNull(int row);
    /**
     * Flags win over the type in this order: constant, then groupable or group level, then array,
     * then sqlType.
     */
    public static DbColumn makeDbColumn(DbColDesc desc,int size) {
        DbColumn col = null;
        if(desc.isConstant()) {
            col = new DbConstantColumn(desc);
        } else if(desc.isGroupable() || desc.isGroupLevel()) {
            col = new DbGroupColumnBuffer(desc);
        } else if(desc.isArray()) {
            col = new DbArrayColumnBuffer(desc,size);
        } else {
            // A type not listed here, for example Types.OTHER, leaves col null and null is
            // returned.
            switch(desc.sqlType) {
                case java.sql.Types.BIT:
                case java.sql.Types.BOOLEAN:
                col = new DbBooleanColumnBuffer(desc,size);
                break;
                case java.sql.Types.TINYINT:
                col = new DbByteColumnBuffer(desc,size);
                break;
                case java.sql.Types.SMALLINT:
                col = new DbShortColumnBuffer(desc,size);
                break;
                case java.sql.Types.INTEGER:
                col = new DbIntegerColumnBuffer(desc,size);
                break;
                case java.sql.Types.BIGINT:
                col = new DbLongColumnBuffer(desc,size);
                break;
                case java.sql.Types.REAL:
                case java.sql.Types.FLOAT:
                col = new DbFloatColumnBuffer(desc,size);
                break;
                case java.sql.Types.DOUBLE:
                col = new DbDoubleColumnBuffer(desc,size);
                break;
                case java.sql.Types.NUMERIC:
                case java.sql.Types.DECIMAL:
                col = new DbBigDecimalColumnBuffer(desc,size);
                break;
                case java.sql.Types.CHAR:
                case java.sql.Types.VARCHAR:
                case java.sql.Types.NCHAR:
                case java.sql.Types.NVARCHAR:
                col = new DbStringColumnBuffer(desc,size);
                break;
                case java.sql.Types.LONGVARCHAR:
                case java.sql.Types.LONGNVARCHAR:
                case java.sql.Types.CLOB:
                col = new DbLongVarCharColumnBuffer(desc,size);
                break;
                case java.sql.Types.DATE:
                col = new DbDateColumnBuffer(desc,size);
                break;
                case java.sql.Types.TIME:
                col = new DbTimeColumnBuffer(desc,size);
                break;
                case java.sql.Types.TIMESTAMP:
                col = new DbTimestampColumnBuffer(desc,size);
                break;
                case java.sql.Types.BINARY:
                case java.sql.Types.VARBINARY:
                            col = new DbBinaryColumnBuffer(desc, size);
                            break;
                case java.sql.Types.LONGVARBINARY:
                        case java.sql.Types.BLOB:
                            col = new DbLongVarBinaryColumnBuffer(desc, size);
                            break;
            }
        }
        // Gives each buffer a fresh zeroed flag array of size entries, so all rows start as NULL
        // and not ready.
        if(col instanceof DbColumnBuffer) {
            ((DbColumnBuffer)col).flags = new byte[size];
        }
        return col;
    }
    public DbColDesc getColDesc() {
        return desc;
    }
    /**
     * Afterwards getColDesc returns null.
     */
    public void clearMem() {
        desc = null;
    }
}
