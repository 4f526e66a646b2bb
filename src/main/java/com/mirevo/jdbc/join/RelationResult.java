/*
 * Holds the rows produced by joining two results. The constructor combines both sides' related
 * tables, columns and names and builds a buffer, and addJoinedRecord then appends one
 * left-then-right row at a time.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.IntVector;

public class RelationResult
     extends Result {

  public RelationResult(Result leftResult, Result rightResult) {

    // A null right side gives a relation with the left side's columns and tables, named with a
    // trailing dot.
    if (rightResult != null) {
      relatedTables = mergeTables(leftResult.relatedTables, rightResult.relatedTables);
      columnDescs = concatDescs(leftResult.columnDescs, rightResult.columnDescs);
      name = leftResult.name + "+" + rightResult.name;
    } else {
      relatedTables = leftResult.relatedTables;
      columnDescs = leftResult.columnDescs;
      name = leftResult.name + ".";
    }
    setDbBufferInfo(leftResult.dbBufferInfo);
    model = createModel(columnDescs);
  }

  private IntVector mergeTables(IntVector vt1, IntVector vt2) {
    IntVector vt = (IntVector) vt1.clone();
    vt.addElements(vt2, true);

    return vt;
  }

  /**
   * add a joined record into the result
   * @param lRecord DbValue[]
   * @param rRecord DbValue[]
   */
  void addJoinedRecord(DbValue lRecord[], DbValue[] rRecord) {
    Record record = model.currentRecord;
    DbValue[] temp = record.getValueArray();
    // Left values fill slots from 0 and right values follow at lRecord.length, matching
    // concatDescs; without a right record, those trailing slots keep what the current record
    // already held.
    System.arraycopy(lRecord, 0, temp, 0, lRecord.length);
    if (rRecord != null) {
      System.arraycopy(rRecord, 0, temp, lRecord.length, rRecord.length);
    }
    buffer.addRecord(record);
  }

  private ColumnDesc[] concatDescs(ColumnDesc[] c1, ColumnDesc[] c2) {
    int len1 = c1.length;
    int len2 = c2.length;
    ColumnDesc[] tempCols = new ColumnDesc[c1.length + c2.length];

    System.arraycopy(c1, 0, tempCols, 0, len1);
    System.arraycopy(c2, 0, tempCols, len1, len2);
    return tempCols;
  }
};
