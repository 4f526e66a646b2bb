/*
 * Wraps one column description as a join node, copying its table index, column index and names
 * when it is built. Nodes of the same table can gather each other's descriptions:
 * addColumn(TableNode) accepts a node only when its table index matches, appending that node's
 * description to a list created on first use. getRefColumns later turns the list into an array.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;

import java.util.Vector;

/**
 *
 * For JoinQuery's Table related class
 */
public class TableNode {
    /**
     * Both indexes start at -1, but the constructor always overwrites them from the description.
     */
    int table = -1, column = -1;
    ColumnDesc desc;
    String tableName, columnName;
    private Vector columns;
    ColumnDesc[] refColumns;

    public ColumnDesc[] getRefColumns() {

        // The array is built on the first call that finds columns and is then kept, so columns
        // added after that call do not appear in later results. With no columns it returns null.
        if (refColumns == null && columns != null) {

            final int size = columns.size();

            refColumns = new ColumnDesc[size];

            for (int i = 0; i < size; i++) {

                refColumns[i] = (ColumnDesc)columns.elementAt(i);
            }
        }
        return refColumns;
    }

    public String toString() {

        return tableName + "." + columnName + desc.getSqlType();
    }

    public TableNode(ColumnDesc desc) {

        table = desc.getTableIndex();
        column = desc.getColumnIndex();
        this.desc = desc;
        tableName = desc.getTableName();
        columnName = desc.getColName();
    }

    boolean sameTable(TableNode node) {

        if (table != node.table)
            return false;
        else
            return true;
    }

    boolean addColumn(TableNode node) {

        // A node from another table is refused, and the method returns false without touching the
        // list.
        if (sameTable(node)) {

            return addColumn(node.desc);
        }
        return false;
    }

    private boolean addColumn(ColumnDesc desc) {

        // Both branches append and return true, so a same-table node, even a duplicate, is always
        // accepted.
        if (columns == null) {

            columns = new Vector(3);

            columns.addElement(desc);

            return true;
        } else {

            columns.addElement(desc);

            return true;
        }
    }

    public String debug() {

        String s = toString();

        if (columns != null) {

            s += "refCols:" + columns;
        }
        return s;
    }

    public Object clone() {

        return new TableNode(desc);
    }
}
