/*
 * Column with one value for every row: the first updateValue keeps a clone and later updates are
 * ignored, refreshValue copies it into the target for any row, and nothing is written to or read
 * from files.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *
 *
 * This class is constant value.
 *
 */
public class DbConstantColumn extends DbColumn {
    DbValue constantValue;
    public void reset() {
        //do nothing
    }
    public DbConstantColumn(DbColDesc desc) {
        super(desc);
    }
    public void readFromFile(DataInput din) throws IOException {
        //do nothing
    }
    public void writeToFile(DataOutput dout) throws IOException {
        //do nothing
    }
    public void updateCell(int row,DbValue rhs) {
        //do nothing
    }
    public void refreshFromCell(int row,DbValue rhs) {
        //do nothing
    }
    public void refreshValue(int row,DbValue lhsVal) {
        // Before the first update the target is left as it was.
        if(constantValue != null)
            lhsVal.set(constantValue);
    }
    public void updateValue(int row,DbValue rhsVal) {
        if(constantValue == null) {
            constantValue = (DbValue)rhsVal.clone();
        }
    }
    public boolean isNull(int row) {
        // Reports non-null for every row.
        return false;
    }
}
