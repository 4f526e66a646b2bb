package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import guitools.toolkit.JDebug;

import java.sql.SQLException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.util.IntVector;

/**
 * in main memory abstract table result;
 * defines the common features for table and relation table results.
 */
public abstract class Result {
  IntVector relatedTables;
  DbRecordModel model;
  DbBuffer buffer;
  ColumnDesc[] columnDescs;
  DbValue[] currentValues; // used in nextRecord
  String name;
  private int cmpColumnIndex = -1; // -1: no compare column set in this table.
  private int cmpColumnIndex2 = -1; // -1: no second compare column set in this table.
  int[] dbBufferInfo = null;

  protected DbValue[] getCurRecord() {
    return currentValues;
  }

  /**
   * When sort on two or more columns, here design;
   * Call two times. This is a ugly impl.
   * @param colDesc ColumnDesc
   */
  protected boolean setCmpColumn(ColumnDesc colDesc) {
    int tmp = indexOfColumn(this.columnDescs, colDesc);

    if (cmpColumnIndex == -1) {
      cmpColumnIndex = tmp;
      return true; // one column sort
    } else {
      JDebug.ASSERT(cmpColumnIndex2 == -1,
                    "Can not set Campare Column more than twice !" + this);
      cmpColumnIndex2 = tmp;
      return false; // two column sort
    }
  }

  /**
   * Matches on table and column index; returns the first match, or -1.
   */
  static int indexOfColumn(ColumnDesc[] descs, ColumnDesc desc) {
    int index = -1;

    for (int i = 0; i < descs.length; i++) {
      if ( (descs[i].getTableIndex() == desc.getTableIndex())
          && (descs[i].getColumnIndex() == desc.getColumnIndex())) {
        index = i;
        break;
      }
    }

    return index;
  }

  protected IntVector getRelatedTable() {
    return relatedTables;
  }

  /**
   * release the resource of the Table result.
   */
  protected void close() {
    buffer.finish();
  }

  protected String debugStatus() {
    return name + " " + getCursor() + JDebug.ary(" CRecord", currentValues);
  }

  /**
   * only get the value of the column used by join.
   * @return DbValue
   */
  protected DbValue getCmpCol() {
    // Fails with an index error while no compare column is set (-1).
    return getValue(this.cmpColumnIndex);
  }

  /**
   * @param index int the index of the column
   * @return DbValue the value of the column
   */
  protected DbValue getValue(int index) {
    return currentValues[index];
  }

  protected DbRecordModel createModel(ColumnDesc[] columnDescs) {
    int len = columnDescs.length;
    DbColDesc[] colDescs = new DbColDesc[len];

    for (int i = 0; i < len; i++) {
      colDescs[i] = columnDescs[i].createDbColDesc();
    }
    DbRecordModel tModel = new DbRecordModel(colDescs, (Groupable)null);
    this.model = tModel;
    // Without buffer info the default buffer is used; otherwise the three entries are passed on,
    // entry 0 as a flag that is true only for 1.
    if (dbBufferInfo == null)
      this.buffer = new DbBuffer(tModel);
    else
      this.buffer = new DbBuffer( (this.dbBufferInfo[0] == 1) ? true : false, tModel,
                                 0,
                                 this.dbBufferInfo[1],
                                 this.dbBufferInfo[2]);
    buffer.setNeedWaitFetch(false);
    currentValues = tModel.currentRecord.getValueArray();
    return tModel;
  }

  public String toString() {
    String str = this.name + this.getRelatedTable() + " s:" + size() + " c:" + cmpColumnIndex;
    if (cmpColumnIndex2 != -1)
      str += (" , " + cmpColumnIndex2);

    return str;
  }

  /**
   * Hashes by name alone, so results with the same name share a bucket.
   */
  public int hashCode() {
    return name.hashCode();
  }

  /**
   * only when call setCmpColumn( ColumnDesc colDesc ) two times, begin to call this method
   * @return DbValue
   */
  protected DbValue getCmpCol2() {
    return getValue(this.cmpColumnIndex2);
  }

  protected int size() {
    return buffer.countRecords();
  }

  /**
   * This overloads rather than overrides equals(Object), so hash tables compare results by
   * identity.
   */
  public boolean equals(Result tRR) {
    boolean sameFlag = tRR != null && name.equals(tRR.name);

    if (sameFlag) {
      if ( (buffer != null) && (tRR.buffer != null)) {
        sameFlag = buffer.equals(tRR.buffer);
      } else if ( (buffer == null) && (tRR.buffer == null)) {
        sameFlag = true;
      } else {
        sameFlag = false;
      }
    }
    return sameFlag;
  }

  protected boolean next() {

    try {
      // A fetch failure is swallowed and reported as false; currentValues is refreshed only on
      // success.
      Record record = model.currentRecord;
      buffer.nextRecord(record);
      currentValues = model.currentRecord.getValueArray();
      return true;
    } catch (SQLException ex) {
      return false;
    }
  }

  protected DbValue[] getRecord(int recNum) {
    setCurrent(recNum);
    return model.currentRecord.getValueArray();
  }

  protected void clear() {
    buffer.clearMem();
    model.clear();
    // currentValues stays null until next() succeeds again.
    currentValues = null;
  }

  public String debugBuffer() {
    if (buffer != null)
      return " Buffer Info" + "  End: " + buffer.getCurrentEnd() + " " + "cursor: " + buffer.getReadCursor() +
          " " +
          "finished: " + buffer.finished();
    else
      return " NULL buffer" + "";
  }

  /**
   * move the current pointer to the special row.
   * @param rowCount int
   */
  protected void setCurrent(int rowCount) {
    this.model.currentRecord.setRecordIndex(rowCount);
    this.model.currentRecord.refresh(true);
  }

  /**
   * get current buffer cursor.
   * @return int
   */
  protected int getCursor() {
    return buffer.getReadCursor();
  }

  /**
   * @param dbBufferInfo int[] buffer settings used when creating the model's buffer.
   */
  protected void setDbBufferInfo(int[] dbBufferInfo) {
    this.dbBufferInfo = dbBufferInfo;
  }

  protected ColumnDesc[] getColumnDescs() {
    return this.columnDescs;
  }

  protected void reStart() {
    buffer.restart();
  }
}
