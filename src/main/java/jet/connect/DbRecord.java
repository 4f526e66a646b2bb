/*
 * Represents one row as an array of DbValue cells tied to a DbRecordModel, which maps column names
 * to cell indexes and owns the buffer. Cell reads go straight to the array. Update and refresh
 * calls pass this record and a column index to the model's buffer, which writes values back or
 * rereads them. recordIndex identifies the row, and equality compares only that index.
 */
package jet.connect;

import java.sql.Types;

import jet.util.DbValueable;

public class DbRecord implements Record {
    /**
     * Stays null until assigned; size, toString and the index-based reads throw
     * NullPointerException before that.
     */
    protected DbValue[] cells = null;
    private DbRecordModel model;
    /**
     * Stays at -1 until setRecordIndex is called, and equals compares records by this index.
     */
    private int recordIndex = -1;

    public DbValueable getValue(int i) {
        return this.cells[i];
    }

    public DbValueable getValue(String name) {
        return getCell(name);
    }

    public void setRecordModel(DbRecordModel model2) {
        this.model = model2;
    }

    public DbRecordModel getRecordModel() {
        return this.model;
    }

    public DbRecord(DbRecordModel model2) {
        this.model = model2;
    }

    /**
     * Example: a CHAR cell holding ab and an INTEGER cell holding 3 give "ab", 3 with the ab in
     * quotes.
     */
    public String toString() {
        String record = "";
        for (int i = 0; i < this.cells.length; i++) {
            int typeOfCell = this.cells[i].getSqlType();
            // The text of CHAR, VARCHAR and LONGVARCHAR cells is wrapped in quotes without
            // escaping.
            if (typeOfCell == Types.CHAR || typeOfCell == Types.VARCHAR || typeOfCell == Types.LONGVARCHAR) {
                record = record + "\"" + this.cells[i].toString() + "\"";
            } else {
                record = record + this.cells[i].toString();
            }
            if (i < this.cells.length - 1) {
                record = record + ", ";
            }
        }
        return record;
    }

    public int size() {
        return this.cells.length;
    }

    public DbValue[] getValueArray() {
        return this.cells;
    }

    public void update() {
        this.model.buffer.updateRecord(this);
    }

    public void update(int colNo) {
        this.model.buffer.updateRecord(this, colNo);
    }

    public void update(String colName) {
        this.model.buffer.updateRecord(this, this.model.indexOfCell(colName));
    }

    /**
     * Uses desc.colIndex as set. Only getCell(DbColDesc) resolves a -1 index.
     */
    public void update(DbColDesc desc) {
        this.model.buffer.updateRecord(this, desc.colIndex);
    }

    /**
     * Records with the same index are equal even when their cells or models differ; two records
     * that were never indexed both hold -1 and so are equal.
     */
    public boolean equals(Object theDbRecord) {
        if (!(theDbRecord instanceof DbRecord) || ((DbRecord) theDbRecord).getRecordIndex() != this.recordIndex) {
            return false;
        }
        return true;
    }

    public void setRecordIndex(int recordIndex2) {
        this.recordIndex = recordIndex2;
    }

    public int getRecordIndex() {
        return this.recordIndex;
    }

    public DbValue getCell(int i) {
        return this.cells[i];
    }

    /**
     * The resolved index is written back into the descriptor, so later calls skip the name lookup,
     * and the descriptor then carries this model's index.
     */
    public DbValue getCell(DbColDesc aCd) {
        if (aCd.colIndex == -1) {
            aCd.colIndex = this.model.indexOfCell(aCd.colName);
        }
        return this.cells[aCd.colIndex];
    }

    /**
     * The name is resolved through the model on every call; the cell read then uses whatever index
     * indexOfCell returns.
     */
    public DbValue getCell(String colName) {
        return getCell(this.model.indexOfCell(colName));
    }

    /**
     * readValue is passed unchanged to the buffer, which decides how the whole record is reread.
     */
    public void refresh(boolean readValue) {
        this.model.buffer.refreshRecord(this, readValue);
    }

    public void refresh(int colNo) {
        this.model.buffer.refreshRecord(this, colNo);
    }

    public void refresh(String colName) {
        this.model.buffer.refreshRecord(this, this.model.indexOfCell(colName));
    }

    public void refresh(DbColDesc desc) {
        this.model.buffer.refreshRecord(this, desc.colIndex);
    }
}
