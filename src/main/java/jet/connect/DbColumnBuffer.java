/*
 * Adds per-row flag bytes to a column: VALUE_FLAG marks a non-null cell and READY_FLAG a row that
 * has been written, while subclasses hold the values themselves. The file form is the flag array
 * followed by the subclass values, and readFromFile expects that same order and row count.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *
 *
 * The class contains the column data from database dependent upon its column
 * Type. All data are stored in single array with same length for improve
 * performance.
 *
 */
public abstract class DbColumnBuffer extends DbColumn {
    /**
     * Bit 2 of a row flag, set by every updateValue whether the value is NULL or not.
     */
    static byte READY_FLAG = 2;
    int size;
    protected byte[] flags;

    public final void readFromFile(DataInput din) throws IOException {
        din.readFully(flags);
        readValueFromFile(din);
    }
    public void reset() {
        // Clears the null and ready bits of every row; cell data stays.
        for(int i=0;i<flags.length;i++) {
            flags[i] = 0;
        }
    }
    public DbColumnBuffer(DbColDesc desc,int size) {
        super(desc);
        this.size = size;
        flags = new byte[size];
    }
    protected abstract void readValueFromFile(DataInput din) throws IOException;
    protected abstract void writeValueToFile(DataOutput dout) throws IOException;
    public final void writeToFile(DataOutput dout) throws IOException {
        dout.write(flags);
        writeValueToFile(dout);
    }
    public final void refreshValue(int row,DbValue lhsVal) {
        // Columns declared non-nullable (0) skip the flag test and always read the cell.
        if(desc.getNullable() != 0 && isNull(row)) {
            lhsVal.setNull();
        } else {
            refreshFromCell(row,lhsVal);
        }
    }
    public final void updateValue(int row,DbValue rhsVal) {
        // A NULL only clears the bit and leaves the old cell data; e.g. flags 3 become 2, with
        // READY kept.
        if(rhsVal.isNull()) {
            flags[row] &= ~VALUE_FLAG;
        } else {
            flags[row] |= VALUE_FLAG;
            updateCell(row,rhsVal);
        }
        flags[row] |= READY_FLAG;
    }
    public final boolean isNull(int row) {
        return (flags[row] & DbColumnBuffer.VALUE_FLAG) == DbColumnBuffer.VALUE_FLAG ? false : true;
    }
    public final boolean isReady(int row) {
        return (flags[row] & DbColumnBuffer.READY_FLAG) == DbColumnBuffer.READY_FLAG ? true : false;
    }
    public void clearMem() {
        super.clearMem();
        flags = null;
    }
}
