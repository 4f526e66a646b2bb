/*
 * Combines rows read from object collections into a forward-only row stream that behaves like a
 * JDBC result set. init groups the requested columns by table and fetches each table's collection
 * through its accessing path. It then orders the tables by row count and by the join lists given
 * to setJoinInfo, and creates one record model per table plus a DbBuffer for every table except
 * the last, which is the root. nextRecord repeatedly calls fillNext, which advances the tables
 * like an odometer, table 0 fastest and the root slowest: a table below the root is read from its
 * iterator once, buffered, and afterwards replayed from the buffer. All advance helpers share the
 * join state (joinMap, rowIndexes, valueIndexes, circles, cursors), and init reads the values
 * given to setJoinInfo, setFormulaWhereInfo and setDbBufferInfo.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.DupIntHashtable;
import com.mirevo.jdbc.util.IntCircle;
import com.mirevo.jdbc.util.IntHashtable;

import guitools.toolkit.JDebug;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.IntVector;

import toolkit.db.PsqlJoin;

public class JObjectResultSet implements JResultSetable {


    /**
     * Column descriptors passed to init, in the caller's column order; each one's tmp column index
     * is its position in this array.
     */
    protected ColumnDesc[] descs;
    protected JMetaData meta;
    /**
     * Table names in fetch order: index 0 changes fastest in fillNext and the last entry is the
     * root; every per-table array in this class is indexed by this order.
     */
    protected String[] tableNames;
    /**
     * Index of the root table, set to tSize - 1; it is the only table without a DbBuffer, and
     * running out of its rows ends the result.
     */
    private int rootIndex;
    /**
     * Number of distinct table names among the columns.
     */
    protected int tSize;
    /**
     * Set once the root runs out, or by init when a collection comes back empty; nextRecord then
     * returns false at once.
     */
    protected boolean bEnd = false;
    /**
     * Count of rows accepted so far, returned by size.
     */
    protected int iRecNum = 0;
    /**
     * First join set; after rangeTableByJoin it holds only the joins that placed a table, in
     * placement order, including those taken from the other two lists.
     */
    protected Vector vPsqlJoin;
    /**
     * Second join set, matched through value lookups in valueIndexes rather than through row
     * links.
     */
    protected Vector vPsqlJoin2 = null;
    /**
     * Extra joins, placed after the other two lists in the order given and recorded like the first
     * set.
     */
    protected Vector vPsqlJoin1d = null;
    /**
     * Rows per table; advanceByIterator may lower an entry when a join scan ends.
     */
    private int[] rowCounts;
    /**
     * Next row position per table; a value equal to the row count marks the table as exhausted for
     * the current pass.
     */
    private int[] cursors;
    private DbRecordModel[] recordModels;
    /**
     * One buffer per table below the root; buffered rows are replayed by pointing the table's
     * shared current record at a row index.
     */
    private DbBuffer[] buffers;
    private ColumnDesc[][] columnDescs;
    /**
     * Collection iterators per table; an entry is set to null once its table has been fully read,
     * which isTableDone treats as done.
     */
    private JIterator[] iterators;
    /**
     * Number of fillNext calls; zero marks the first fetch, for which nextRecord binds the output
     * slots and the first buffered row is 0.
     */
    private int fetchCount;
    private JetRptFormula rptFormula;
    private JavaFormula javaFormula;
    private DbRecordModel whereModel;
    /**
     * Maps a where-model column index to a {table, column} pair whose current cell is copied into
     * that column before the formula runs.
     */
    private Hashtable formulaColumns;
    /**
     * Index of the where column that receives the formula's boolean result.
     */
    private int formulaColumn;
    /**
     * First-set links from a joined table to the lower-indexed table it was placed next to; get
     * gives the linked-to table, getKey the table linked to a given index, and -1 is compared as
     * no link.
     */
    private IntHashtable joinMap;
    /**
     * The same kind of links for the second join set; stays null when no second set is given.
     */
    private IntHashtable joinMap2 = null;
    /**
     * Maps a first-set table to the second-set table joined to it, which makes linkRow also fill
     * the value indexes.
     */
    private IntHashtable reverseJoinMap;
    /**
     * Column position of each table's first-set join column in its record, -1 when the table has
     * none.
     */
    private int[] joinCols;
    private int[] joinCols2;
    /**
     * Row of a partner table that matched at the largest value seen so far; a rewind in fillNext
     * can restart just after it.
     */
    private int[] firstMatch;
    /**
     * Last partner row that matched; advanceByIterator cuts the partner's row count to just past
     * it when the scan ends.
     */
    private int[] lastMatch;
    /**
     * Per joined table, links from one of its buffered row numbers to matching partner rows; one
     * key can carry several rows.
     */
    private DupIntHashtable[] rowIndexes;
    /**
     * Second-set indexes: a Hashtable from a join value's string form to the IntCircle of rows
     * holding it on the lookup side, and a DupIntHashtable of row links on the other side.
     */
    private Object[] valueIndexes;
    /**
     * Pending partner rows per table; the next row is taken from here before falling back to
     * stepping the cursor by one.
     */
    private IntCircle[] circles;
    /**
     * Largest join value matched so far per partner table; firstMatch moves only when a larger one
     * matches.
     */
    private DbValue[] maxValues;
    /**
     * Buffer settings for tables over the size limit: element 0 equal to 1 gives the DbBuffer
     * flag, and elements 1 and 2 are passed on unchanged.
     */
    protected int[] dbBufferInfo;


    /**
     * Moves the table's current record to the row and returns its join cell for the first or
     * second set; the record stays on that row afterwards.
     */
    private DbValue cellAt(int index, int row, boolean byTable) {
        return refreshValue(index, row).getCell(byTable ? joinCols[index] : joinCols2[index]);
    }

    /**
     * Returns the cursors as text; for cursors {0, 3} the result is "Cursor[0,3,]".
     */
    String debugStatus() {
        return new StringBuffer()
                .append("Cursor")
                .append(ary(cursors)).toString();
    }

    /**
     * Records that buffered row keyRow of the joined table matches the given row of its partner,
     * or the partner's cursor row when row is -1. With a second join set, either side's join value
     * that also takes part in that set is added to the value index under keyRow, so later lookups
     * find it.
     */
    private void linkRow(int index, int row, int keyRow) {
        int map = joinMap.get(index);
        if (row == -1) {
            row = cursors[map];
        }
        int index2 = -1;
        Object obj = null;
        rowIndexes[index].put(keyRow, row);
        if (joinMap2 != null) {
            if (reverseJoinMap.get(index) != -1) {
                indexValue(index, getCurrentValue(index, false), new int[] { keyRow });
            }
            if (reverseJoinMap.get(map) != -1) {
                indexValue(map, valueAt(map, row, false), new int[] { keyRow });
            }
        }
    }

    // Whether the summed column precision times the row count exceeds the buffer limit.
    boolean exceedsBufferLimit(DbColDesc[] colDescs, int rowCounts) {
        // The long cast keeps the product from overflowing int. For precisions 10 and 20 over
        // 10000 rows the product is 300000, above 262144, so the result is true.
        int total = 0;
        for (int i = 0; i < colDescs.length; i++) {
            total += colDescs[i].getPrecision();
        }
        if ((long) total * rowCounts <= 262144) {
            return false;
        }
        return true;
    }

    /**
     * Points the table's shared current record at a buffered row and reloads it; only tables below
     * the root own a buffer, so index has to be less than rootIndex.
     */
    private Record refreshValue(int index, int row) {
        Record rec = buffers[index].getRecordModel().currentRecord;
        rec.setRecordIndex(row);
        rec.refresh(true);
        return rec;
    }

    /**
     * Positions two joined tables, index and its partner map, on their first linked rows, but only
     * once both have been fully read; otherwise it returns row untouched. With mapRow given, the
     * circle comes from the higher table's row links for that row; without it, the circles are
     * built from row itself.
     */
    private int linkJoinRows(int index, int map, int row, int mapRow, int includeIndex) {
        if (!isTableDone(index) || !isTableDone(map)) {
            return row;
        }
        if (mapRow != -1) {
            if (index > map) {
                circles[map] = rowIndexes[index].getAll(mapRow);
            } else {
                circles[index] = rowIndexes[map].getAll(mapRow);
            }
        } else {
            IntCircle vec = new IntCircle(1);
            if (index > map) {
                vec.addElement(row);
                circles[index] = vec;
                circles[map] = rowIndexes[index].getAll(row);
            } else {
                circles[map] = rowIndexes[map].getKeys(row);
                int firstR = circles[map].first();
                circles[index] = rowIndexes[map].getAll(firstR);
            }
        }
        // The first entry of each circle becomes its table's cursor, current record and both match
        // bounds, so the pair starts on a linked combination.
        row = circles[index].first();
        int mapr = circles[map].first();
        cursors[index] = row;
        refreshValue(index, row);
        firstMatch[index] = row;
        lastMatch[index] = row;
        cursors[map] = mapr;
        refreshValue(map, mapr);
        firstMatch[map] = mapr;
        lastMatch[map] = mapr;
        // The other tables linked to the lower-indexed table, apart from this pair and
        // includeIndex, are moved to their first row linked to that table's cursor.
        int point = (index > map) ? map : index;
        IntVector maps = joinMap.getKeys(point);
        maps.removeElement(point == index ? map : index);
        maps.removeElement(includeIndex);
        for (int i = 0; i < maps.size(); i++) {
            int mi = maps.elementAt(i);
            DupIntHashtable ri = rowIndexes[mi];
            circles[mi] = ri.getAll(cursors[point]);
            int pi = circles[mi].first();
            refreshValue(mi, pi);
            cursors[mi] = pi;
        }
        // The lower table's cursor moves to its next pending row, or to its end when none remain,
        // so the next fillNext call continues from there.
        cursors[point] = circles[point].hasNext() ? circles[point].next() : rowCounts[point];
        return row;
    }


    /**
     * Sorts the joins by the summed row counts of their two tables, smallest first, by insertion;
     * ties keep their input order because only a strictly larger earlier sum is displaced. Sums
     * 10, 4 and 7 come out as 4, 7, 10.
     */
    protected PsqlJoin[] rangePsqlJoin(Vector allJoins, Hashtable tableSize) {
        int size = allJoins.size();
        PsqlJoin[] psqlJoins = new PsqlJoin[size];
        int[] sums = new int[size];
        for (int i = 0; i < size; i++) {
            boolean b = false;
            PsqlJoin join = (PsqlJoin) allJoins.elementAt(i);
            int sum = ((Integer) tableSize.get(join.getTableFrom().name)).intValue() + ((Integer) tableSize.get(join.getTableTo().name)).intValue();
            int j = 0;
            // Finds the first earlier entry with a larger sum and shifts it and the ones after it
            // one place right to open a slot.
            while (!b & j < i) {
                if (sum < sums[j]) {
                    for (int k = i; k > j; k--) {
                        sums[k] = sums[k - 1];
                        psqlJoins[k] = psqlJoins[k - 1];
                    }
                    sums[j] = sum;
                    psqlJoins[j] = join;
                    b = true;
                }
                j++;
            }

            if (!b) {
                psqlJoins[i] = join;
                sums[i] = sum;
            }
        }
        return psqlJoins;
    }


    /**
     * Looks up the value's string form in the value index of the table linked to index in the
     * first set, or of index itself, and returns the first matching row or -1; on a hit that row
     * list becomes the table's circle.
     */
    private int findMatchRow(int index, DbValue value) {
        int key = -1;
        int map = joinMap.getKey(index);
        if (map != -1) {
            index = map;
        }
        Hashtable ht = (Hashtable) valueIndexes[index];
        IntCircle vec = (IntCircle) ht.get(value.toString());
        if (vec != null && vec.size() > 0) {
            key = vec.elementAt(0);
            circles[index] = vec;
        }
        return key;
    }


    /**
     * Returns the first position whose name equals the given one, or -1.
     */
    protected static int getIndexOfAry(String name, String[] names) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Allocates the join bookkeeping, with -1 meaning no join column or no match yet; circles and
     * maxValues cover only the tables below the root.
     */
    protected void initJoinData() {
        joinCols = new int[tSize];
        firstMatch = new int[tSize];
        lastMatch = new int[tSize];
        rowIndexes = new DupIntHashtable[tSize];
        rowCounts = new int[tSize];
        for (int i = 0; i < tSize; i++) {
            joinCols[i] = -1;
            firstMatch[i] = -1;
            lastMatch[i] = -1;
        }
        // only the second join set may be given; the ranging then refills an empty first set
        if (vPsqlJoin == null)
            vPsqlJoin = new Vector(1);
        // Capacity follows the join count, with a minimum of 1 for an empty first set.
        joinMap = new IntHashtable(vPsqlJoin.size() > 0 ? vPsqlJoin.size() : 1);
        if (vPsqlJoin2 != null) {
            joinMap2 = new IntHashtable(vPsqlJoin2.size());
            joinCols2 = new int[tSize];
            for (int i = 0; i < tSize; i++) {
                joinCols2[i] = -1;
            }
            // valueIndexes exists only with a second join set, which is why fillNext checks it for
            // null.
            valueIndexes = new Object[tSize];
        }
        circles = new IntCircle[rootIndex];
        for (int i = 0; i < rootIndex; i++) {
            circles[i] = null;
        }
        maxValues = new DbValue[rootIndex];

    }


    /**
     * Reads one column's value from a collection element into value through the column's accessing
     * path. When the path's default arguments start with null, the column position is stored there
     * once and reused by later calls. Reflection failures are printed and rethrown as SQLException
     * carrying the message.
     */
    private void getValue(Object ob, ColumnDesc cd, DbValue value, int index) throws SQLException {
        try {
            AbstractAccessingPath path = cd.getAccessingPath();
            Object[] ob2 = path.getDefaultValues();
            if (ob2 != null && ob2[0] == null) {
                ob2[0] = new Integer(index);
                path.setDefaultValues(ob2);
            }
            DataTools.setObject(value, path.deepExec(ob));
        } catch (java.lang.NoSuchMethodException nsme) {
            nsme.printStackTrace();
            throw new SQLException(nsme.getMessage());
        } catch (java.lang.reflect.InvocationTargetException ite) {
            ite.printStackTrace();
            throw new SQLException(ite.getMessage());

        } catch (java.lang.IllegalAccessException iae) {
            iae.printStackTrace();
            throw new SQLException(iae.getMessage());

        }
    }

    /**
     * Reorders tableNames by the join lists, starting from the size order. tNames holds the tables
     * not yet placed; putJoinInfo blanks each one as it is placed and returns the next free
     * position i. First-set joins are placed in ascending size-sum order, then second-set joins,
     * then the extra joins in their given order, and finally any table no join touched, in size
     * order.
     */
    protected void rangeTableByJoin(Hashtable tables, Hashtable tableSize) {
        initJoinData();
        int i = 0;
        String[] tNames = new String[tSize];
        System.arraycopy(tableNames, 0, tNames, 0, tSize);
        if (vPsqlJoin != null) {
            int size = vPsqlJoin.size();
            PsqlJoin[] psqlJoins = rangePsqlJoin(vPsqlJoin, tableSize);
            tableNames = new String[tSize];
            // putJoinInfo appends to the new vPsqlJoin, so afterwards it lists only the joins that
            // placed at least one table.
            vPsqlJoin = new Vector(size);
            for (int ii = 0; ii < size; ii++) {
                PsqlJoin join = psqlJoins[ii];
                i = putJoinInfo(join, tNames, i, tables, true);
            }
        }
        if (vPsqlJoin2 != null) {
            int size = vPsqlJoin2.size();
            // Tables already placed get size 0, so second-set joins touching them sort first and
            // attach to the existing order.
            for (int ii = 0; ii < i; ii++) {
                tableSize.put(tableNames[ii], new Integer(0));
            }
            PsqlJoin[] psqlJoins = rangePsqlJoin(vPsqlJoin2, tableSize);
            reverseJoinMap = new IntHashtable(size);
            for (int ii = 0; ii < size; ii++) {
                PsqlJoin join = psqlJoins[ii];
                i = putJoinInfo(join, tNames, i, tables, false);
            }
        }
        if (vPsqlJoin1d != null) {
            int size = vPsqlJoin1d.size();
            for (int ii = 0; ii < size; ii++) {
                i = putJoinInfo((PsqlJoin) vPsqlJoin1d.elementAt(ii), tNames, i, tables, true);
            }
        }
        // tNames still holds the unjoined tables in size order; blanked entries are skipped.
        if (i < tSize) {
            for (int ii = 0; ii < tSize; ii++) {
                String name = tNames[ii];
                if (name.length() > 0) {
                    tableNames[i] = name;
                    i++;
                }
            }
        }
    }


    /**
     * Places the tables of one join and records the link, returning the next free position. isSet2
     * true records into the first-set structures (joinMap, rowIndexes, joinCols) and false into
     * the second set's. When neither table is still unplaced, the join is ignored and i comes back
     * unchanged.
     */
    protected int putJoinInfo(PsqlJoin join, String[] tNames, int i, Hashtable tables, boolean isSet2) {
        int firstJoined = -1;
        String tableFrom = join.getTableFrom().name;
        String tableTo = join.getTableTo().name;

        int index2 = getIndexOfAry(tableFrom, tNames);
        if (index2 > -1) {
            tNames[index2] = "";
        }
        int index3 = getIndexOfAry(tableTo, tNames);
        if (index3 > -1) {
            tNames[index3] = "";
        }
        if (index2 != -1 || index3 != -1) {
            vPsqlJoin.addElement(join);
            int toColumnIndex = getColIndex(join.getColumnTo().name, (Vector) ((Object[]) tables.get(tableTo))[2]);
            int fromColumnIndex = getColIndex(join.getColumnFrom().name, (Vector) ((Object[]) tables.get(tableFrom))[2]);
            int toRowCount = ((Integer) ((Object[]) tables.get(tableTo))[0]).intValue();
            int fromRowCount = ((Integer) ((Object[]) tables.get(tableFrom))[0]).intValue();
            // Both tables are new: the one that came first in tNames, which is the smaller by size
            // order, goes to i and the other to i + 1, linked to i.
            if (index2 > -1 && index3 > -1) {
                if (index2 < index3) {
                    tableNames[i] = tableFrom;
                    tableNames[i + 1] = tableTo;
                    if (isSet2) {
                        joinMap.put(i + 1, i);
                        rowIndexes[i + 1] = new DupIntHashtable(toRowCount);
                        joinCols[i] = fromColumnIndex;
                        joinCols[i + 1] = toColumnIndex;
                    } else {
                        joinMap2.put(i + 1, i);
                        valueIndexes[i] = new Hashtable(fromRowCount);
                        valueIndexes[i + 1] = new DupIntHashtable(fromRowCount);
                        joinCols2[i] = fromColumnIndex;
                        joinCols2[i + 1] = toColumnIndex;
                    }
                } else {
                    tableNames[i] = tableTo;
                    tableNames[i + 1] = tableFrom;
                    if (isSet2) {
                        joinMap.put(i + 1, i);
                        rowIndexes[i + 1] = new DupIntHashtable(fromRowCount);
                        joinCols[i] = toColumnIndex;
                        joinCols[i + 1] = fromColumnIndex;
                    } else {
                        joinMap2.put(i + 1, i);
                        valueIndexes[i] = new Hashtable(toRowCount);
                        valueIndexes[i + 1] = new DupIntHashtable(fromRowCount);
                        joinCols2[i] = toColumnIndex;
                        joinCols2[i + 1] = fromColumnIndex;
                    }
                }
                i += 2;
            } else if (index2 > -1) {
                index3 = getIndexOfAry(tableTo, tableNames);
                tableNames[i] = tableFrom;
                if (isSet2) {
                    joinMap.put(i, index3);
                    rowIndexes[i] = new DupIntHashtable(fromRowCount);
                    joinCols[i] = fromColumnIndex;
                } else {
                    // A second-set link is added only when the placed table has no second-set
                    // column yet or uses the same one, since joinCols2 holds one column per table.
                    if (joinCols2[index3] == -1 || joinCols2[index3] == toColumnIndex) {
                        joinMap2.put(i, index3);
                        // If the placed table is also in a first-set link, it is recorded in
                        // reverseJoinMap, and a value index is made on the table linked to it or
                        // on itself, so linkRow keeps that index filled.
                        if (joinMap.get(index3) != -1 || joinMap.contains(index3)) {
                            reverseJoinMap.put(index3, i);
                            int si = joinMap.getKey(index3);
                            if (si != -1) {
                                valueIndexes[si] = new Hashtable(toRowCount);
                            } else {
                                valueIndexes[index3] = new Hashtable(toRowCount);
                            }
                        }
                        valueIndexes[i] = new DupIntHashtable(fromRowCount);
                        joinCols2[index3] = toColumnIndex;
                        joinCols2[i] = fromColumnIndex;
                    }
                }
                i++;
            } else if (index3 > -1) {
                index2 = getIndexOfAry(tableFrom, tableNames);
                tableNames[i] = tableTo;
                if (isSet2) {
                    joinMap.put(i, index2);
                    rowIndexes[i] = new DupIntHashtable(toRowCount);
                    joinCols[i] = toColumnIndex;
                } else {
                    if (joinCols2[index2] == -1 || joinCols2[index2] == fromColumnIndex) {
                        joinMap2.put(i, index2);
                        if (joinMap.get(index2) != -1 || joinMap.contains(index2)) {
                            reverseJoinMap.put(index2, i);
                            int si = joinMap.getKey(index2);
                            if (si != -1) {
                                valueIndexes[si] = new Hashtable(fromRowCount);
                            } else {
                                valueIndexes[index2] = new Hashtable(fromRowCount);
                            }
                        }
                        valueIndexes[i] = new DupIntHashtable(toRowCount);
                        joinCols2[index2] = fromColumnIndex;
                        joinCols2[i] = toColumnIndex;
                    }
                }
                i++;
            }
        }
        return i;
    }

    /**
     * Stores the three join lists; init reads them while ordering the tables, so they take effect
     * only when set before init.
     */
    protected void setJoinInfo(Vector js, Vector js2, Vector js1d) {
        vPsqlJoin = js;
        vPsqlJoin2 = js2;
        vPsqlJoin1d = js1d;
    }


    /**
     * Sorts the tables by size and, when a first or second join list is set, reorders them by the
     * joins.
     */
    protected void rangTable(Hashtable h) {
        Hashtable tableSize = rangeTableBySize(h);
        if (vPsqlJoin != null || vPsqlJoin2 != null) {
            rangeTableByJoin(h, tableSize);
        }
    }


    /**
     * Used for a fully read joined table: it takes the partner rows linked to this table's cursor
     * row, from rowIndexes for the first set or from the DupIntHashtable in valueIndexes for the
     * second. The first linked row is shown and the partner's cursor is set to the row after it;
     * the method returns false when there is no linked row.
     */
    private boolean advanceByJoin(int index, boolean isSet1) {
        boolean goOn = true;
        int currentR = cursors[index];
        int map;
        DupIntHashtable ri;
        if (isSet1) {
            map = joinMap.get(index);
            ri = rowIndexes[index];
        } else {
            map = joinMap2.get(index);
            ri = (DupIntHashtable) valueIndexes[index];
        }
        circles[map] = ri.getAll(currentR);
        circles[map].reStart();
        int r = circles[map].hasNext() ? circles[map].next() : rowCounts[map];
        cursors[map] = circles[map].hasNext() ? circles[map].next() : rowCounts[map];
        // The cellAt calls move the partner's current record to r and this table's record to its
        // cursor row, so both show the joined pair.
        if (r < rowCounts[map]) {
            DbValue cell1 = cellAt(map, r, isSet1);
            DbValue cell2 = cellAt(index, currentR, isSet1);
        } else {
            goOn = false;
        }
        return goOn;
    }


    /**
     * Compares the current join value of table index with that of its partner. On equality it
     * updates the partner's match range and, below the root, links index's last buffered row to
     * the partner's cursor. The raw compareTo result is returned; fillNext treats -1 as index's
     * value being the smaller.
     */
    private int compareJoin(int index) {
        int map = joinMap.get(index);
        DbValue cell1 = getCurrentValue(index, true);
        DbValue cell2 = getCurrentValue(map, true);
        int result = cell1.compareTo(cell2);
        if (result == 0) {
            // firstMatch moves only when the matched value is larger than any matched before, so
            // it stays on the first row of the newest value.
            if (maxValues[map] == null || maxValues[map].compareTo(cell2) == -1) {
                firstMatch[map] = cursors[map];
                maxValues[map] = cell2;
            }
            lastMatch[map] = cursors[map];
            if (index < rootIndex) {
                linkRow(index, -1, bufferEnd(index) - 1);
            }
        }
        return result;
    }

    /**
     * Returns the first-set partner: the table index is linked to, else the table linked to index,
     * else -1.
     */
    private int partnerIndex(int index) {
        int map = joinMap.get(index);
        if (map == -1) {
            map = joinMap.getKey(index);
        }
        return map;
    }

    /**
     * A table counts as done when its iterator has been dropped or its cursor has reached the row
     * count.
     */
    private boolean isTableDone(int index) {
        if (iterators[index] != null && cursors[index] < rowCounts[index]) {
            return false;
        }
        return true;
    }

    public JMetaData getMetaData() throws SQLException {
        return meta;
    }

    /**
     * Counts only the rows delivered so far, not the full result.
     */
    public int size() throws SQLException {
        return iRecNum;
    }




    /**
     * Insertion sort of table names by row count, smallest first, with ties in Hashtable
     * enumeration order, so the largest table ends last. For counts A=5, B=2 and C=5 enumerated in
     * that order the result is B, A, C. Returns name to row count for the join ordering.
     */
    protected final Hashtable rangeTableBySize(Hashtable tables) {
        int[] tableSize = new int[tSize];
        Hashtable<Object, Object> tableRowCount = new Hashtable<Object, Object>(tSize);
        Enumeration keys = tables.keys();
        int j = 0;
        tableNames = new String[tSize];
        while (keys.hasMoreElements()) {
            boolean b = false;
            String key = (String) keys.nextElement();
            int rowCount = ((Integer) ((Object[]) tables.get(key))[0]).intValue();
            tableRowCount.put(key, new Integer(rowCount));
            for (int i = 0; (i < j) & (!b); i++) {
                if (rowCount < tableSize[i]) {
                    for (int k = j; k > i; k--) {
                        tableSize[k] = tableSize[k - 1];
                        tableNames[k] = tableNames[k - 1];
                    }
                    tableSize[i] = rowCount;
                    tableNames[i] = key;
                    b = true;
                }
            }
            if (!b) {
                tableNames[j] = key;
                tableSize[j] = rowCount;
            }
            j++;
        }
        return tableRowCount;


    }

    /**
     * The advance helpers use bufferEnd - 1 as the last buffered row and bufferEnd as the row the
     * next added record takes.
     */
    private int bufferEnd(int index) {
        return buffers[index].getCurrentEnd();
    }


    /**
     * Reads the next element of table index from its iterator and tries to match it against its
     * fully read partner map. It returns true on a match, after loading all columns and recording
     * the link. It returns false when the scan runs out, and below the root it then finishes the
     * table's buffer and drops its iterator.
     */
    private boolean advanceByIterator(int index, JIterator iterator, boolean isSet1) throws SQLException {
        boolean stop = false;
        int map = (isSet1) ? joinMap.get(index) : joinMap2.get(index);
        int rowIndex = cursors[index];
        // The partner scan restarts at the first row matched for the current value, or at row 0
        // before any match.
        int tableRow = firstMatch[map] == -1 ? 0 : firstMatch[map];
        int fr = tableRow;
        DbValue tableValue = valueAt(map, tableRow, isSet1);
        int fromIndex = isSet1 ? joinCols[index] : joinCols2[index];
        DbValue[] values = recordModels[index].currentRecord.getValueArray();
        DbValue rowValue = values[fromIndex];
        ColumnDesc cd = columnDescs[index][fromIndex];
        Object tempObj = iterator.next();
        getValue(tempObj, cd, rowValue, fromIndex);
        int result = -1;
        // First set: whichever side holds the smaller value moves on, as in a merge of two sorted
        // sequences, until the values are equal or either side runs out.
        if (isSet1) {
            while (true) {
                if ((result = rowValue.compareTo(tableValue)) == -1) {
                    tempObj = iterator.next();
                    rowIndex++;
                    getValue(tempObj, cd, rowValue, fromIndex);
                    if (rowIndex != rowCounts[index]) {
                        continue;
                    }
                }
                if (result == 1) {
                    do {
                        tableRow++;
                        if (tableRow >= rowCounts[map]) {
                            break;
                        }
                        tableValue = cellAt(map, tableRow, true);
                        result = rowValue.compareTo(tableValue);
                    }
                    while (result == 1);
                }
                if (result == 0 || tableRow == rowCounts[map] || rowIndex == rowCounts[index]) {
                    break;
                }
            }
        } else {
            // Second set: the partner's rows are found by value through its hash index; further
            // elements are read until one's value is indexed or the iterator ends.
            findMatchRow(map, rowValue);
            circles[map] = null;
            int partner = partnerIndex(map);
            if (partner != -1) {
                circles[partner] = null;
            }
            int row2;
            while ((row2 = findMatchRow(map, rowValue)) == -1) {
                if (iterator.hasNext()) {
                    tempObj = iterator.next();
                    getValue(tempObj, cd, rowValue, fromIndex);
                    rowIndex++;
                } else {
                    rowIndex = rowCounts[index];
                }
                if (rowIndex == rowCounts[index]) {
                    break;
                }
            }
            // On a hit, a partner that has its own partner is positioned through linkJoinRows;
            // otherwise it steps through its circle.
            if (row2 != -1) {
                result = 0;
                if (partner != -1) {
                    tableRow = linkJoinRows(map, partner, tableRow, row2, index);
                } else {
                    // map is joined to nothing else: it is set on the first matching row and then
                    // steps through the others
                    circles[map].reStart();
                    tableRow = circles[map].next();
                    refreshValue(map, tableRow);
                    cursors[map] = circles[map].hasNext() ? circles[map].next() : rowCounts[map];
                }
            }
        }
        // No match: the partner returns to the scan start and, below the root, the table's last
        // buffered row is reloaded before its buffer is finished.
        if (result != 0) {
            refreshValue(map, fr);
            if (index < rootIndex) {
                int br = bufferEnd(index) - 1;
                if (br >= 0) {
                    refreshValue(index, br);
                }
                buffers[index].finish();
                iterators[index] = null;
            }
            if (isSet1) {
                // The partner's row count is cut to lastMatch + 1 so later passes stop after its
                // last matched row, and both cursors move to the end so the next fillNext rewinds
                // them.
                rowCounts[map] = lastMatch[map] + 1;
                rowCounts[index] = index < rootIndex ? bufferEnd(index) + 1 : cursors[index];
                cursors[index] = rowCounts[index];
                cursors[map] = rowCounts[map];
            } else {
                cursors[index] = rowIndex + 1;
            }
            // If the root runs out here, the result ends.
            if (index == rootIndex && cursors[index] >= rowCounts[index]) {
                bEnd = true;
            }
        } else {
            stop = true;

            // Match: every non-discarded column of the element is read into the table's record.
            for (int i = 0; i < columnDescs[index].length; i++) {
                ColumnDesc ccd = columnDescs[index][i];
                if (!ccd.isDiscard()) {
                    getValue(tempObj, ccd, values[i], i);
                }
            }
            if (index < rootIndex) {
                // br is the buffer row this record will take: 0 on the very first fetch, else the
                // current buffer end.
                int br = (fetchCount == 0 ? 0 : bufferEnd(index));
                if (isSet1) {
                    linkRow(index, tableRow, br);
                } else {
                    ((DupIntHashtable) valueIndexes[index]).put(br, tableRow);
                }
            }
            if (isSet1) {
                // With no other partner, the partner simply continues after the matched row;
                // otherwise linkJoinRows positions the chain.
                int relativeIndex = partnerIndex(map);
                if (relativeIndex == -1 || relativeIndex == index) {
                    cursors[map] = tableRow + 1;
                    if (maxValues[map] == null || maxValues[map].compareTo(tableValue) == -1) {
                        firstMatch[map] = tableRow;
                        maxValues[map] = tableValue;
                    }
                    lastMatch[map] = tableRow;
                } else {
                    linkJoinRows(map, relativeIndex, tableRow, -1, index);
                }
            }
            cursors[index] = rowIndex + 1;
        }
        return stop;
    }


    /**
     * Adds rows[0] to the row list stored under the value's string form, creating the list on
     * first use and skipping a row already present; values with the same string form share one
     * entry. The index used is that of the table linked to index in the first set, when there is
     * one.
     */
    private void indexValue(int index, DbValue value, int[] rows) {
        int si = joinMap.getKey(index);
        if (si != -1) {
            index = si;
        }
        Hashtable ht = (Hashtable) valueIndexes[index];
        String tableValue = value.toString();
        IntCircle vec = (IntCircle) ht.get(tableValue);
        if (vec == null) {
            vec = new IntCircle();
            vec.addElement(rows[0]);
        } else if (!vec.contains(rows[0])) {
            vec.addElement(rows[0]);
        }
        ht.put(tableValue, vec);
    }


    /**
     * Links each where-model column to a record cell by name. A column with a real name matches a
     * column whose table name, underscore and column name are equal ignoring case, and the first
     * hit wins: real name "orders_id" against table "Orders" and column "Id" gives "ORDERS_ID" on
     * both sides. A column without a real name whose name equals the formula column's name becomes
     * formulaColumn.
     */
    private void initFormulaColumns(DbColDesc[] whereColDescs, ColumnDesc[][] columnDescs) {
        boolean b;
        String formulaColName = rptFormula.getColDesc().getColName();
        formulaColumns = new Hashtable(whereColDescs.length - 2);
        for (int i = 0; i < whereColDescs.length; i++) {
            DbColDesc colDesc = whereColDescs[i];
            String cn = colDesc.getRealColName();
            if (cn != null) {
                String name = cn.toUpperCase();
                b = false;
                for (int j = 0; j < columnDescs.length & !b; j++) {
                    for (int k = 0; k < columnDescs[j].length & !b; k++) {
                        ColumnDesc oci = columnDescs[j][k];
                        String tn = new StringBuffer()
                                .append(oci.getTableName())
                                .append("_")
                                .append(oci.getColName()).toString().toUpperCase();

                        if (name.compareTo(tn) == 0) {
                            formulaColumns.put(new Integer(colDesc.getColIndex()), new int[] { j, k });

                            b = true;
                        }
                    }
                }
            } else {
                String n = colDesc.getColName();
                if (n != null && n.equals(formulaColName)) {
                    formulaColumn = i;
                }
            }
        }
    }


    /**
     * Next row for a table: the next pending circle entry, the row count once the circle is used
     * up, or cursor + 1 when there is no circle.
     */
    private int nextCircleRow(int index) {
        int result;

        if (circles[index] != null) {
            if (circles[index].hasNext()) {
                result = circles[index].next();
            } else {
                result = rowCounts[index];
            }
        } else {
            result = cursors[index] + 1;
        }
        return result;
    }

    public ColumnDesc[] getColDescs() throws SQLException {
        return descs;
    }

    /**
     * Advances to the next row combination. Returns false when the combination is rejected by a
     * join or the where formula, or when the root runs out (bEnd is then set). A column that cannot
     * be read is thrown as SQLException; any other failure is logged and treated as a rejected row.
     */
    protected boolean fillNext() throws SQLException {
        // Tables are processed from index 0 upward: a table that advances ends the pass, and one
        // that wraps or fails its join lets the loop go on to the next table, like an odometer
        // carry.
        boolean accepted = true;
        try {
            int rowIndex;
            boolean ok = true;
            // true once a table has advanced; false carries the advance over to the next table
            boolean stop = true;
            DbRecord tmpRec = null;
            DbValue tempValue;
            int i;
            // The where record exists only with a where model and is filled at the end.
            if (whereModel != null) {
                tmpRec = (DbRecord) whereModel.currentRecord;
            }
            for (i = 0; i < tSize; i++) {
                ok = true;
                rowIndex = cursors[i];
                JIterator tbIter = iterators[i];
                Object ctmp;
                // Table past its last row: its buffer is finished if it was still being read, the
                // result ends if it is the root, and otherwise the table is rewound.
                if (rowIndex >= rowCounts[i]) {
                    if (tbIter != null && i < rootIndex) {
                        buffers[i].finish();
                    } else if (i == rootIndex) {
                        bEnd = true;
                        return false;
                    }
                    // A table that another table links to restarts just after its first match
                    // while that other table is still being read; otherwise it restarts at row 0.
                    if (joinMap != null && joinMap.getKey(i) != -1) {
                        if (!isTableDone(joinMap.getKey(i)) && (firstMatch[i] + 1 < rowCounts[i])) {
                            rowIndex = firstMatch[i] + 1;
                        } else {
                            rowIndex = 0;
                        }
                        // When this rewind ends the first read of the table, the match ranges of
                        // the lower tables are cleared.
                        if (tbIter != null) {
                            for (int j = 0; j < i; j++) {
                                firstMatch[j] = -1;
                                lastMatch[j] = -1;
                            }
                        }
                    } else {
                        rowIndex = 0;
                    }
                    refreshValue(i, rowIndex);
                    if (iterators[i] != null) {
                        iterators[i] = null;
                    }
                    tbIter = null;
                    // stop false carries the advance over to the next table.
                    cursors[i] = rowIndex + 1;
                    stop = false;
                } else if (tbIter == null) {
                    boolean joined = false;
                    if (joinMap != null) {
                        if (joinMap.get(i) != -1) {
                            joined = true;
                            if (circles[i] != null) {
                                if (circles[i].hasNext()) {
                                    cursors[i] = circles[i].next();
                                    ok = advanceByJoin(i, true);
                                } else {
                                    cursors[i] = rowCounts[i];
                                    ok = false;
                                }
                            } else {
                                ok = advanceByJoin(i, true);
                            }
                        } else if (joinMap2 != null && joinMap2.get(i) != -1) {
                            joined = true;
                            ok = advanceByJoin(i, false);
                        } else {
                            // This table is linked to by a table still being read: its buffered
                            // rows are stepped through until the other table's current value
                            // equals one; a value below the row's ends the scan and sends this
                            // table to its end.
                            int relativeIndex = joinMap.getKey(i);
                            if (relativeIndex != -1) {
                                joined = true;
                                if (!isTableDone(relativeIndex)) {
                                    int cmp;
                                    do {
                                        refreshValue(i, rowIndex);
                                        rowIndex++;
                                        cmp = compareJoin(relativeIndex);
                                        if (cmp == -1) {
                                            ok = false;
                                            rowIndex = rowCounts[i];
                                        }
                                    } while (cmp != 0 && rowIndex < rowCounts[i]);
                                    cursors[i] = rowIndex;
                                } else {
                                    // The other table is done, so this table follows its circle of
                                    // linked rows; cellAt loads the cursor row first.
                                    tempValue = cellAt(i, cursors[i], true);
                                    cursors[i] = nextCircleRow(i);
                                }
                            }
                        }
                    }
                    // circles is null only when no join list was given, so plain tables then step
                    // one row at a time.
                    if (!joined) {
                        refreshValue(i, rowIndex);
                        cursors[i] = circles == null ? rowIndex + 1 : nextCircleRow(i);
                    } else {
                        stop = ok;
                    }
                }
                // Table still being read from its iterator.
                if (tbIter != null) {
                    boolean cnToBuf = false;
                    if (joinMap != null && joinMap.get(i) != -1) {
                        // A joined table reads only after its partner has been fully read; until
                        // then ok stays false and the advance carries on.
                        if (isTableDone(joinMap.get(i))) {
                            ok = advanceByIterator(i, tbIter, true);
                        } else {
                            ok = false;
                        }
                        stop = ok;
                    } else if (joinMap2 != null && joinMap2.get(i) != -1) {
                        if (isTableDone(joinMap2.get(i))) {
                            ok = advanceByIterator(i, tbIter, false);
                        } else {
                            ok = false;
                        }
                        stop = ok;
                    } else {
                        // Unjoined read: all non-discarded columns of the next element are loaded,
                        // its value is indexed for second-set lookups, and a table linked to this
                        // one is compared against the new row.
                        cnToBuf = true;
                        DbValue[] dbValues = recordModels[i].currentRecord.getValueArray();
                        ctmp = tbIter.next();
                        for (int j = 0; j < columnDescs[i].length; j++) {
                            ColumnDesc ccd = columnDescs[i][j];
                            if (!ccd.isDiscard()) {
                                getValue(ctmp, ccd, dbValues[j], j);
                            }
                        }
                        if (valueIndexes != null && valueIndexes[i] instanceof Hashtable) {
                            indexValue(i, getCurrentValue(i, false), new int[] { rowIndex });
                        }
                        int relativeIndex = joinMap == null ? -1 : joinMap.getKey(i);
                        if (relativeIndex != -1 && cursors[relativeIndex] > 0) {
                            ok = compareJoin(relativeIndex) == 0;
                        } else {
                            ok = true;
                        }
                        cursors[i] = rowIndex + 1;
                        stop = ok;
                    }
                    // Plain reads are always buffered, so buffer rows follow read order; joined
                    // reads are buffered only on a match, and the root has no buffer.
                    if (ok || cnToBuf) {
                        if (i < rowCounts.length - 1) {
                            buffers[i].addRecord(recordModels[i].currentRecord);
                        }
                    }
                }
                if (stop) {
                    break;
                }
                stop = true;
            }
            // A row is accepted only if the last processed table succeeded and the root has
            // produced at least one row; the where formula can then still reject it.
            accepted = ok && cursors[rootIndex] > 0;
            if (accepted && tmpRec != null) {
                // Each mapped cell is copied into the where record as text before the formula
                // runs.
                DbValue[] values = tmpRec.getValueArray();
                for (Enumeration en = formulaColumns.keys(); en.hasMoreElements();) {
                    Integer ii = (Integer) en.nextElement();
                    i = ii.intValue();
                    int[] indexs = (int[]) formulaColumns.get(ii);
                    values[i].setValue(recordModels[indexs[0]].currentRecord.getCell(indexs[1]).toString());
                }
                // javaFormula carries rec and agg as fields, so setting them and running the
                // formula happen under its lock.
                synchronized (javaFormula) {
                    javaFormula.rec = tmpRec;
                    javaFormula.agg = null;
                    rptFormula.exec(javaFormula);
                }
                // The formula leaves its result in the where record as a DbBit at formulaColumn.
                accepted = ((DbBit) values[formulaColumn]).get();
            }
        } catch (SQLException se) {
            // a column that cannot be read fails the fetch instead of dropping the row
            throw se;
        } catch (Throwable thr) {
            JDebug.WARNING(thr);
            accepted = false;
        }
        return accepted;
    }


    /**
     * Returns false at once after the end. On the first call each output slot is bound to the
     * matching cell object of its table's record, so later fills update values without copying.
     * fillNext is then repeated until it accepts a combination or the root runs out.
     */
    public boolean nextRecord(DbValue[] values) throws SQLException {
        if (bEnd) {
            return false;
        }
        if (fetchCount == 0) {
            for (int i = 0; i < columnDescs.length; i++) {
                DbValue[] tbValues = recordModels[i].currentRecord.getValueArray();
                for (int j = 0; j < columnDescs[i].length; j++) {
                    int index = columnDescs[i][j].getTmpColumnIndex();
                    values[index] = tbValues[j];
                }
            }
        }
        boolean toBuf = false;
        boolean isOk;
        do {
            isOk = fillNext();
            // fetchCount counts attempts, accepted or not.
            fetchCount++;
            if (isOk) {
                iRecNum++;
            }
            if ((!isOk) && bEnd) {
                return false;
            }
        } while (!isOk);
        return true;
    }




    /**
     * Random access by index is not supported; rows can only be read forward with nextRecord.
     */
    public void getRecord(DbValue[] values, int index) throws SQLException {
        throw new UnsupportedException();
    }


    /**
     * Returns the position of the first column with exactly that name, or -1.
     */
    protected static int getColIndex(String colName, Vector columns) {
        int result = -1;
        for (int i = 0; i < columns.size(); i++) {
            if (((ColumnDesc) columns.elementAt(i)).getColName().equals(colName)) {
                result = i;
                break;
            }
        }
        return result;
    }


    /**
     * Builds the per-table fetch state in tableNames order from the {row count, collection,
     * columns} entry stored by init. Each table gets an iterator, its row count and a record model
     * built from its columns, and each table below the root also gets a buffer.
     */
    protected void initFetchData(Hashtable tables) {
        rowCounts = new int[tSize];
        iterators = new JIterator[tSize];
        recordModels = new DbRecordModel[tSize];
        buffers = new DbBuffer[tSize - 1];
        columnDescs = new ColumnDesc[tSize][];
        cursors = new int[tSize];
        for (int i = 0; i < tSize; i++) {
            String name = tableNames[i];
            cursors[i] = 0;
            Object[] info = (Object[]) tables.get(name);
            JCollection col = (JCollection) info[1];
            iterators[i] = col.getIterator();
            int rc = ((Integer) info[0]).intValue();
            rowCounts[i] = rc;
            Vector cs = (Vector) info[2];
            DbColDesc[] cds = new DbColDesc[cs.size()];
            columnDescs[i] = new ColumnDesc[cds.length];
            for (int j = 0; j < cds.length; j++) {
                columnDescs[i][j] = (ColumnDesc) cs.elementAt(j);
                cds[j] = columnDescs[i][j].createDbColDesc();
            }
            recordModels[i] = new DbRecordModel(cds, (Groupable) null);
            // Tables over the size limit get a buffer built from dbBufferInfo when it is set, else
            // the two-argument buffer with the limit flag; either way setNeedWaitFetch(false) is
            // applied to them.
            if (i < rowCounts.length - 1) {
                boolean exceedBufferLimit = exceedsBufferLimit(recordModels[i].getColDescs(), rc);
                if (dbBufferInfo != null && exceedBufferLimit) {
                    buffers[i] = new DbBuffer(dbBufferInfo[0] == 1, recordModels[i], 0, dbBufferInfo[1], dbBufferInfo[2]);
                } else {
                    buffers[i] = new DbBuffer(recordModels[i], exceedBufferLimit);
                }
                if (exceedBufferLimit) {
                    buffers[i].setNeedWaitFetch(false);
                }
            }
        }
        // Formula columns are matched only when both a formula and a where model were set.
        if(rptFormula != null && whereModel != null) {
            initFormulaColumns(whereModel.getColDescs(), columnDescs);
        }
    }

    /**
     * Groups the columns by table name. On a table's first column, its collection is fetched
     * through the parent's direct accessing path and stored under the name as {row count,
     * collection, columns}. The tables are then ordered and the fetch state is built. When no
     * table can yield rows, bEnd is set and nothing else is built.
     */
    public void init(ColumnDesc[] colDescs) throws SQLException {
        this.descs = colDescs;
        meta = new JMetaData(colDescs);
        boolean unknownTable = true;
        Hashtable<String, Object[]> tables = new Hashtable<String, Object[]>();
        int totalTable = 0;
        Hashtable tableNames = new Hashtable(6);
        for (int i = 0; i < colDescs.length; i++) {
            ColumnDesc cd = colDescs[i];
            cd.setTmpColumnIndex(i);
            Object ob = null;
            String tableName = cd.getTableName();
            Object[] table = tables.get(tableName);
            if (table == null) {
                table = new Object[3];
                try {
                    ob = cd.getParent().getDirectAccessingPath().exec();
                    JCollection col = null;
                    try {
                        // The object is taken as a JCollection, else wrapped as a Vector, else as
                        // a Collection; when none fits, col stays null.
                        col = (JCollection) ob;
                    } catch (Throwable thr) {
                        try {
                            col = new VCollection((Vector) ob);
                        } catch (Throwable thr1) {
                            try {
                                col = new CCollection((Collection) ob);
                            } catch (Throwable thr2) {
                            }
                        }
                    }
                    int joinCount = 0;
                    if (col != null) {
                        joinCount = col.size();
                        if (i == 0) {
                            // unknownTable ends false only if the first table's collection has
                            // rows and no later collection comes back empty.
                            unknownTable = (joinCount == 0);

                        } else
                            unknownTable = (joinCount != 0) && !unknownTable ? false : true;
                    }
                    table[0] = new Integer(joinCount);
                    table[1] = col;
                    Vector cs = new Vector(1);
                    // A new table's first column gets column index 0 and the next free table
                    // index.
                    cd.setColumnIndex(0);
                    int ot = tableNames.size();
                    cd.setTableIndex(ot);
                    tableNames.put(tableName, new Integer(ot));
                    cs.addElement(cd);
                    table[2] = cs;
                    tables.put(tableName, table);
                }catch (java.lang.ClassNotFoundException cnfe) {
                    JDebug.WARNING(cnfe);
                    throw new SQLException(cnfe.getMessage());
                } catch (java.lang.IllegalAccessException iae) {
                    JDebug.WARNING(iae);
                    throw new SQLException(iae.getMessage());
                } catch (java.lang.reflect.InvocationTargetException ite) {
                    JDebug.WARNING(ite);
                    throw new SQLException(ite.getTargetException().getMessage());
                } catch (java.lang.NoSuchMethodException nsme) {
                    nsme.printStackTrace();
                    throw new SQLException(nsme.getMessage());

                }
            } else {
                Vector cs = (Vector) table[2];
                cd.setColumnIndex(cs.size());
                cd.setTableIndex(((Integer) tableNames.get(tableName)).intValue());
                // The column's index is the list size before adding; a column already listed is
                // not added again.
                if (cs.indexOf(cd) == -1) {
                    cs.addElement(cd);
                }
            }

        }
        if (unknownTable) {
            bEnd = true;
            return;
        }

        tSize = tables.size();
        // The root is the last table in the final order.
        rootIndex = tSize - 1;
        rangTable(tables);
        initFetchData(tables);
    }

    /**
     * The table's join cell from its current record, without moving the record.
     */
    private DbValue getCurrentValue(int index, boolean isSet1) {
        return recordModels[index].currentRecord.getCell(isSet1 ? joinCols[index] : joinCols2[index]);
    }

    /**
     * For a fully read table it moves the record to the row and reads from there; for one still
     * being read it returns the current record's cell and ignores row.
     */
    private DbValue valueAt(int index, int row, boolean isSet1) {
        DbValue value;
        if (isTableDone(index)) {
            value = cellAt(index, row, isSet1);
        } else {
            value = getCurrentValue(index, isSet1);
        }
        return value;
    }

    /**
     * Each value is followed by a comma, so {1, 2} gives "[1,2,]".
     */
    static String ary(int[] values) {
        String text = "[";
        for (int i = 0; i < values.length; i++) {
            text += values[i] + ",";
        }
        text += "]";
        return text;
    }


    /**
     * Stored for init, which matches the where columns only when both the formula and the where
     * model are set.
     */
    protected void setFormulaWhereInfo(JetRptFormula rptf, JavaFormula jf, DbRecordModel rm) {
        rptFormula = rptf;
        javaFormula = jf;
        whereModel = rm;
    }

    /**
     * Read by initFetchData for tables whose data exceeds the buffer limit.
     */
    protected void setDbBufferInfo(int[] bufferInfo) {
        dbBufferInfo = bufferInfo;
    }
}
