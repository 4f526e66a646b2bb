package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.obj.JIterator;
import com.mirevo.jdbc.util.DataTools;

import guitools.toolkit.JDebug;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.util.IntVector;

/**
 *
 * For JoinQuery's Table related class
 */
public class TableResult extends Result {

    private int table;//Table's index
    private JIterator iterator;//JIterator
    private int size;//Row Count
    private int cursor = 0;//Next row position
    private int columnCount;//Column Count
    private Object current;//Current java object
    private boolean catched = false;//In cache or not
    private boolean refreshOnAccess = false;

    /**
     * Get current table's record,some data need reload on access
     */
    protected DbValue[] getCurRecord() {

        if (iterator != null && refreshOnAccess) {//Real time update

            refreshRecord();//Refresh data
        }
        return super.getCurRecord();
    }

    /**
     * Init inner buffer
     */
    protected void initBuffer(boolean catched) {

        this.catched = catched;

        if (catched) {

            model = createModel(columnDescs);

            refreshOnAccess = false;
        } else {

            this.currentValues = new DbValue[columnCount];//Init data buffer

            for (int i = 0; i < columnCount; i++) {

                currentValues[i] = DbValue.makeDbValue(columnDescs[i].createDbColDesc());//TODO the DbColDesc is different from its corresponding column's
            }
            refreshOnAccess = true;//In realtime mode
        }
    }

    /**
     * Print current status
     */
    protected String debugStatus() {

        return super.debugStatus() + " " + (iterator != null ? "iter" : "");
    }

    /**
     * Do clean up,close stream
     */
    protected void close() {

        if (buffer != null)
            buffer.finish();//Clean stream
    }

    /**
     * Get value of column i
     */
    protected DbValue getValue(int i) {

        DbValue value = currentValues[i];

        if (iterator != null && refreshOnAccess) {

            try {

                getValue(value, i);
            } catch (SQLException e) {

                JDebug.WARNING(e);

                throw new RuntimeException(e.getMessage(), e);
            }
        } else
            value = super.getValue(i);

        return value;
    }

    /**
     * Load column i of the current object into value
     */
    private void getValue(DbValue value, int i) throws SQLException {
        Column column = columnDescs[i];

        try {

            AbstractAccessingPath path = column.getAccessingPath();

            Object[] params = path.getDefaultValues();

            if (params != null && params[0] == null) {//Fill an unset first parameter with the column index

                params[0] = new Integer(i);

                path.setDefaultValues(params);
            }
            DataTools.setObject(value, path.deepExec(current));//给这个value赋值
        } catch (NoSuchMethodException e) {

            e.printStackTrace();

            throw new SQLException(e.getMessage());
        } catch (InvocationTargetException e) {

            e.printStackTrace();

            throw new SQLException(e.getMessage());
        } catch (IllegalAccessException e) {

            e.printStackTrace();

            throw new SQLException(e.getMessage());
        }
    }

    /**
     * For Debug
     */
    public String toString() {

        return super.toString() + (catched ? " Catched" : "");
    }

    public TableResult(ColumnDesc[] cols, int size, JIterator iterator) {

        this.size = size;

        this.iterator = iterator;

        ColumnDesc column = cols[0];

        table = column.getTableIndex();

        this.name = column.getTableName();

        this.columnDescs = cols;

        this.columnCount = columnDescs.length;

        this.table = table;
        this.relatedTables = new IntVector(1);
        relatedTables.addElement(this.table);
    }

    protected void setCmpOptimize(boolean cmpOptimize) {

        if (!catched) {
            this.refreshOnAccess = cmpOptimize;
        }
    }

    protected int size() {

        return size;
    }

    protected boolean next() {

        if (iterator != null) {

            if (cursor < size) {

                current = iterator.next();//fetch next row

                cursor++;//cursor +1

                if (!refreshOnAccess) {//Direct flush mode

                    refreshRecord();//Refresh record

                    if (catched)
                        buffer.addRecord(model.currentRecord);//Add to buffer
                }
                return true;
            } else
                return false;
        } else//In direct read mode
            return super.next();//Adapts to buffer mode
    }

    protected void setSize(int size) {

        this.size = size;
    }

    protected void clear() {

        if (catched)
            super.clear();
    }

    protected int getCursor() {

        if (iterator != null)
            return cursor;
        else
            return super.getCursor();
    }

    protected int getTableIndex() {

        return table;
    }

    /**
     * reStart reading
     */
    protected void reStart() {

        if (iterator != null) {

            iterator = null;//Gc

            close();//Do clean up

            cursor = -1;
        } else
            super.reStart();
    }

    /**
     * Refresh current row
     */
    private void refreshRecord() {

        for (int i = 0; i < columnCount; i++) {

            try {

                getValue(currentValues[i], i);//get value
            } catch (SQLException e) {

                JDebug.WARNING(e);

                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }
}
