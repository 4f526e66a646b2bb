/*
 * Presents several in-memory table results as one joined result set. Join definitions are first
 * recorded as join nodes plus a table order in tableNames. initFetchData then loads each table,
 * runs the joins through buildRelations and doJoin into combined relation results, and keeps a set
 * of independent results. nextRecord walks the cross product of those results, with fillNext
 * stepping their cursors like an odometer bounded by cumulativeSizes. joinNodes must be created by
 * initJoinData before putJoinInfo runs, and initFetchData must run before nextRecord.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;
import com.mirevo.jdbc.obj.JObjectResultSet;

import guitools.toolkit.JDebug;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

import toolkit.db.PsqlJoin;

public class JoinTableResultSet extends JObjectResultSet {

  /**
   * Join definitions collected by putJoinInfo; buildRelations consumes them when initFetchData
   * runs.
   */
  private JoinVector joinNodes;
  /**
   * Base table results indexed by table index; doJoin falls back to these when a table is not yet
   * part of a relation.
   */
  private TableResult[] tableResults;
  /**
   * Independent results whose cross product nextRecord walks; each is either a relation or a table
   * that no join touched.
   */
  private Result[] results;
  /**
   * Entry i is the product of the sizes of results 0 to i; e.g. sizes 2, 3, 4 give 2, 6, 24, so
   * the last entry is the total number of combinations.
   */
  private int[] cumulativeSizes;

  /**
   * Lists each result's buffer cursor, for debugging.
   */
  String debugStatus() {
    String str = "[";

    for (int i = 0; i < this.tSize; i++) {
      str += (results[i].getCursor() + ",");
    }
    return str += "]";
  }

  protected void initJoinData() {
    int len1 = 0;
    int len2 = 0;

    // A missing join vector counts as zero joins when sizing the node vector.
    if (vPsqlJoin != null) {
      len1 = vPsqlJoin.size();
    }
    if (vPsqlJoin2 != null) {
      len2 = vPsqlJoin2.size();
    }
    joinNodes = new JoinVector(len1 + len2);
  }

  String recordStatus() {
    String str = iRecNum + ": ";

    for (int i = 0; i < this.tSize; i++) {
      str += JDebug.ary("", results[i].currentValues) + " | ";
    }
    return str;
  }

  protected void setJoinInfo(Vector vPsqlJoin, Vector vPsqlJoin2, Vector vPsqlJoin1d) {
    super.setJoinInfo(vPsqlJoin, vPsqlJoin2, vPsqlJoin1d);
    this.vPsqlJoin1d = vPsqlJoin1d;
  }

  /**
   * Registers one join and places its new tables in tableNames from slot len on, returning the
   * next free slot. A table found in tmpName is blanked there, so it is placed only once.
   */
  protected int putJoinInfo(PsqlJoin join, String[] tmpName, int len, Hashtable htlTableInfo,
      boolean bOrder) {
    TableNode tn1 = null;
    TableNode tn2 = null;
    String tName1 = join.getTableFrom().name;
    String tName2 = join.getTableTo().name;
    String colName1 = join.getColumnFrom().name;
    String colName2 = join.getColumnTo().name;
    Vector vCol1 = (Vector) (((Object[]) htlTableInfo.get(tName1))[2]);
    Vector vCol2 = (Vector) (((Object[]) htlTableInfo.get(tName2))[2]);
    int colIndex1 = JObjectResultSet.getColIndex(colName1, vCol1);
    int colIndex2 = JObjectResultSet.getColIndex(colName2, vCol2);
    ColumnDesc colDesc1 = (ColumnDesc) vCol1.elementAt(colIndex1);
    ColumnDesc colDesc2 = (ColumnDesc) vCol2.elementAt(colIndex2);
    int index1 = JObjectResultSet.getIndexOfAry(tName1, tmpName);

    if (index1 > -1) {
      tmpName[index1] = "";
    }

    int index2 = JObjectResultSet.getIndexOfAry(tName2, tmpName);

    if (index2 > -1) {
      tmpName[index2] = "";
    }

    // Both tables were already placed by earlier joins. A node on the same table pair absorbs this
    // column relation, and both nodes are nulled so no new node is added; otherwise a new node is
    // created below.
    if ((index1 == -1) && (index2 == -1)) { //new join

      tn1 = new TableNode(colDesc1);
      tn2 = new TableNode(colDesc2);

      for (int i = 0; i < joinNodes.size(); i++) {
        JoinNode node = (JoinNode) joinNodes.elementAt(i);

        if (node.isSameTables(tn1, tn2)) {
          node.addRelation(tn1, tn2);
          tn1 = tn2 = null;
          break;
        }
      }
    } else if ((index1 > -1) && (index2 > -1)) { //exact 2 table joins, associate

      int slot1 = 0;
      int slot2 = 1;

      // Slots follow the tables' positions in tmpName. For example, tmpName {A, B}, len 0 and a
      // join from B to A give index1 1 and index2 0, so A goes to slot 0, B to slot 1, and 2 is
      // returned.
      if (index1 < index2) { // keep the table's order.
        slot1 = len++;
        slot2 = len++;
      } else {
        slot2 = len++;
        slot1 = len++;
      }

      tableNames[slot1] = tName1;
      tableNames[slot2] = tName2;
      tn1 = new TableNode(colDesc1);
      tn2 = new TableNode(colDesc2);
    } else if (index1 > -1) { // left join

      // Only the first table is new here, so only it takes a slot; the second was placed by an
      // earlier join.
      tn2 = new TableNode(colDesc2);
      tableNames[len++] = tName1;
      tn1 = new TableNode(colDesc1);
    } else if (index2 > -1) {
      tn1 = new TableNode(colDesc1);
      tableNames[len++] = tName2;
      tn2 = new TableNode(colDesc2);
    }

    if ((tn1 != null) || (tn2 != null)) {

      JoinNode joinNode = new JoinNode(tn1, tn2, bOrder);
      joinNodes.addElement(joinNode);
    }
    return len;
  }

  /**
   * advance the result cursors like an odometer, restarting a result when it wraps around.
   * @return boolean false when all combinations have been consumed
   */
  protected boolean fillNext() throws SQLException {
    boolean over = true;
    int step = 0;
    Result rs = null;

    for (int i = 0; i < this.tSize; i++) {

      // position of the record number within the cumulative row count up to the current result.
      step = iRecNum % cumulativeSizes[i];
      rs = results[i];

      // On the first record every result moves onto its first row; over stays false, so the loop
      // reaches every result.
      if (iRecNum == 0) {
        rs.next(); //First time, all move forward
        over = false;
      } else {
        // A zero remainder means result i wraps and carries into result i+1. With sizes 2 and 3
        // (cumulative 2, 6): record 1 advances result 0, record 2 restarts result 0 and advances
        // result 1, and record 6 wraps the last result, ending after 6 combinations.
        if (step == 0) { // current pointer arrived the end of result.

          if (i + 1 == tSize) { //all row arrived the end of table.
            bEnd = true;
            return false;
          } else {
            // Rewinds this result through close and reStart, then steps onto its first row again.
            rs.close();
            rs.reStart();
            rs.next();
            over = false;
          }
        } else {
          rs.next();
        }
      }
      // Without a carry, the results after i keep their rows, so the loop stops.
      if (over) {
        break;
      }
      over = true;
    }

    return true;
  }

  public boolean nextRecord(DbValue[] curRecord) throws SQLException {
    // bEnd is set either by initFetchData for an empty product or by fillNext after the last
    // combination.
    if (bEnd) {
      return false;
    }

    // Only on the first call, before any cursor moves, are each result's current DbValue objects
    // placed into curRecord at their temporary column indexes. Later calls only step the cursors
    // and never write to curRecord.
    if (iRecNum == 0) {
      for (int i = 0; i < results.length; i++) {
        DbValue[] curValues = results[i].currentValues;
        ColumnDesc[] colDescs = results[i].getColumnDescs();

        for (int j = 0; j < curValues.length; j++) {
          curRecord[colDescs[j].getTmpColumnIndex()] = curValues[j];
        }
      }
    }

    boolean re = fillNext();

    // iRecNum counts the combinations positioned so far, and it drives the odometer in fillNext.
    if (re) {
      iRecNum++;
    }
    return re;
  }

  /**
   * Builds one TableResult per entry of tableNames from htlTable values holding the table index,
   * the row collection and the column vector, and stores each at its table index. Tables linked by
   * joins are then replaced by their relation results, and the odometer state is set up.
   */
  protected void initFetchData(Hashtable htlTable) {
    tableResults = new TableResult[this.tSize];
    for (int j = 0; j < this.tSize; j++) {
      Object[] objs = (Object[]) htlTable.get(tableNames[j]);
      JCollection jCol = (JCollection) objs[1];
      JIterator it1 = jCol.getIterator();
      int iIndex = ( (Integer) (objs[0])).intValue();
      Vector vCol1 = (Vector) objs[2];
      DbColDesc[] fTableCols = new DbColDesc[vCol1.size()];
      ColumnDesc[] fTableColDescs = new ColumnDesc[fTableCols.length];
      for (int i = 0; i < fTableCols.length; i++) {
        fTableColDescs[i] = (ColumnDesc) vCol1.elementAt(i);
        fTableCols[i] = fTableColDescs[i].createDbColDesc();
      }
      TableResult result = new TableResult(fTableColDescs, iIndex, it1);
      result.setDbBufferInfo(this.dbBufferInfo);
      tableResults[result.getTableIndex()] = result;
    }

    Hashtable rs2rhs = new Hashtable(this.tSize);
    IntVector usedTables;

    if ( (this.joinNodes != null) && (this.joinNodes.size() > 0)) {
      // There are some relations.
      IntKeyHashtable relation = buildRelations(this.tableResults, this.joinNodes);

      // Add the used table into Hashtable.
      usedTables = new IntVector(this.tSize);
      // relation maps every joined table index to its relation, so one relation appears once per
      // table it covers. containsKey keeps a single entry per relation object, mapped to the
      // indexes it covers.
      Vector vRelations = relation.elements();
      int tSize = vRelations.size();
      for (int i = 0; i < tSize; i++) {
        RelationResult rr = (RelationResult) vRelations.elementAt(i);
        if (!rs2rhs.containsKey(rr)) {
          IntVector v = relation.getKeys(rr);
          usedTables.addElements(v, true); // Make sure every table is unique.
          rs2rhs.put(rr, v);
        }
      }

      // if there are un-used tables.
      if (usedTables.size() < this.tSize) {
        // Tables in no relation take part in the cross product on their own.
        for (int i = 0; i < this.tSize; i++) {
          if (!usedTables.contains(i)) {
            IntVector indexes = new IntVector(1);
            indexes.addElement(i);
            rs2rhs.put(this.tableResults[i], indexes);
          }
        }
      }
    } else {
      // There are no relations, add the tables into Hashtable.
      for (int i = 0; i < this.tSize; i++) {
        IntVector indexes = new IntVector(1);
        indexes.addElement(i);
        rs2rhs.put(this.tableResults[i], indexes);
      }
    }

    // Result order follows the Hashtable's key enumeration, and that order sets the odometer:
    // results[0] changes fastest.
    this.results = new Result[rs2rhs.size()];
    int index = 0;
    for (Enumeration it = rs2rhs.keys(); it.hasMoreElements();) {

      results[index] = (Result) it.nextElement();
      index++;
    }

    // reset the table size.
    this.tSize = results.length;

    cumulativeSizes = new int[this.tSize];
    int cumulativeSize = 1;
    for (int i = 0; i < this.tSize; i++) {
      cumulativeSize *= results[i].size();
      cumulativeSizes[i] = cumulativeSize;
      // Each TableResult receives true unless it is the last result.
      if (results[i] instanceof TableResult) {
        ( (TableResult) results[i]).initBuffer(i + 1 < this.tSize);
      }
    }
    if (results[this.tSize - 1] instanceof TableResult)
      (( (TableResult) results[this.tSize - 1])).setCmpOptimize(false);

    // Any empty result makes the product zero. nextRecord then returns false at once, and fillNext
    // never takes a modulo by a zero cumulative size.
    bEnd = (cumulativeSizes[this.tSize - 1] == 0);
  }

  /**
   * Runs one join against rs2rhs, which maps each table index to the relation holding it. Each
   * side uses its table's relation if one exists, else the base TableResult, so joins chain onto
   * earlier ones.
   */
  private void doJoin(JoinNode joinNode, IntKeyHashtable rs2rhs, JoinVector doneJoins) {
    RelationResult relation;
    Result leftRs = null;
    Result rightRs = null;
    IntVector leftRhs = null;
    IntVector rightRhs = null;

    int[] jtIndexes = joinNode.getJoinTable();

    RelationResult leftRr = (RelationResult) rs2rhs.get(jtIndexes[0]);
    RelationResult rightRr = (RelationResult) rs2rhs.get(jtIndexes[1]);
    RelationResult RL = null;
    RelationResult RR = null;

    if (leftRr != null && rightRr == null) {
      leftRs = RL = leftRr;
      rightRs = tableResults[jtIndexes[1]];
    } else if (rightRr != null && leftRr == null) {
      leftRs = tableResults[jtIndexes[0]];
      rightRs = RR = rightRr;
    } else if (leftRr != null && rightRr != null) {
      leftRs = RL = leftRr;
      rightRs = RR = rightRr;
    } else {
      // Neither table is in a relation yet, so the sides come from the table nodes' table indexes.
      TableNode[] nodes = joinNode.getTableNode();
      leftRs = tableResults[nodes[0].desc.getTableIndex()];
      rightRs = tableResults[nodes[1].desc.getTableIndex()];
    }

    // If a side has no result, the join is skipped and stays out of doneJoins.
    if (leftRs == null || rightRs == null)
      return;

    // Do the join.
    relation = new JoinEngine(joinNode, leftRs, rightRs).doJoin();
    doneJoins.addElement(joinNode);

    if (RL != null) {
      leftRhs = rs2rhs.getKeys(RL);
    }
    if (RR != null) {
      rightRhs = rs2rhs.getKeys(RR);
    }

    // Gathers every table index covered by either input relation, plus the join's own two tables,
    // and maps them all to the new relation. For example, a relation over tables 0 and 1 joined
    // with table 2 leaves 0, 1 and 2 pointing at the result.
    if (leftRhs == null) {
      leftRhs = rightRhs;
    } else {
      if (rightRhs != null) {
        for (int i = 0; i < rightRhs.size(); i++) {
          leftRhs.addElement(rightRhs.elementAt(i));
        }
      }
    }

    if (leftRhs == null) {
      leftRhs = new IntVector(1);
    }

    leftRhs.addElement(jtIndexes[0]);
    leftRhs.addElement(jtIndexes[1]);

    for (int i = 0; i < leftRhs.size(); i++) {
      rs2rhs.put(leftRhs.elementAt(i), relation);
    }
  }

  /**
   * Runs all joins in three passes and returns the map from table index to relation. First, order
   * joins whose two tables are both untouched join base tables directly; second, the remaining
   * order joins chain onto existing relations through doJoin; last, every join not yet done runs.
   * Here tSize is the join count and shadows the field.
   */
  private IntKeyHashtable buildRelations(TableResult[] tableResults, JoinVector joinNodes) {
    int tSize = joinNodes.size();
    JoinVector doneJoins = new JoinVector(tSize);
    IntVector usedTables = new IntVector(tSize);
    IntKeyHashtable rs2rhs = new IntKeyHashtable(tSize);
    new Vector(tSize);

    // this table will put the join resualt Table, from there could get the join relations.
    for (int i = 0; i < tSize; i++) {
      JoinNode joinNode = (JoinNode) joinNodes.elementAt(i);

      if (!joinNode.isOrderJoin()) {
        continue;
      }

      int[] jtIndexes = joinNode.getJoinTable();

      // A table already claimed by an earlier order join in this pass defers the join to the
      // doJoin passes.
      if (usedTables.contains(jtIndexes[0]) || usedTables.contains(jtIndexes[1])) {
        continue;
      }

      doneJoins.addElement(joinNode);

      Result leftRs = tableResults[jtIndexes[0]];
      Result rightRs = tableResults[jtIndexes[1]];
      // Do the join.

      JoinEngine engine = new JoinEngine(joinNode, leftRs, rightRs);
      RelationResult relation = engine.doJoin();
      rs2rhs.put(jtIndexes[0], relation);
      rs2rhs.put(jtIndexes[1], relation);

      usedTables.addElement(jtIndexes[0]);
      usedTables.addElement(jtIndexes[1]);
    }

    for (int i = 0; i < tSize; i++) {
      JoinNode joinNode = (JoinNode) joinNodes.elementAt(i);

      if (doneJoins.contains(joinNode)) {
        continue;
      }

      if (joinNode.isOrderJoin()) { //Order join first!
        doJoin(joinNode, rs2rhs, doneJoins);
      }
    }

    // Non-order joins run only after all order joins, so they build on those relations.
    for (int i = 0; i < tSize; i++) {
      JoinNode joinNode = (JoinNode) joinNodes.elementAt(i);

      if (doneJoins.contains(joinNode)) {
        continue;
      }

      doJoin(joinNode, rs2rhs, doneJoins);
    }

    return rs2rhs;
  }
}
