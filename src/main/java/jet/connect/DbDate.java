/*
 * Stores a SQL DATE as epoch milliseconds in the inherited value field, read from a ResultSet, a
 * dataset, another DbDate or a date string, and rebuilt as a java.sql.Date on demand.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *
 *
 * This class is to handle date field in database.
 *
 */
public class DbDate extends DbDateTime {
    public void set(ResultSet x,int index) throws SQLException {
        java.sql.Date d = x.getDate(index);
        // A null date marks NULL and keeps the previous millisecond value.
        if(d!=null) {
            value = d.getTime();
            bNull = x.wasNull();
        } else {
            bNull = true;
        }
    }
    public void set(JRHierarchicalDataset x,int index) throws SQLException {
        java.sql.Date d = x.getDate(index);
        if(d!=null) {
            value = d.getTime();
            bNull = x.wasNull();
        } else {
            bNull = true;
        }
    }
    public void set(DbValue v) {
        value = ((DbDate)v).value;
        bNull = v.bNull;
    }
    public void setValue(String s) {
        try {
            // Date.valueOf needs the JDBC year-month-day escape form; on a bad string the error is
            // printed, and value and bNull stay as before.
            value = java.sql.Date.valueOf(s).getTime();
            bNull = false;
        } catch(IllegalArgumentException e) {
            Throwable throwable = new IllegalArgumentException(s + ":" + e.getMessage());
            throwable.printStackTrace();
        }
    }
    public String toString() {
        return bNull ? "NULL" : getDate().toString();
    }
    public DbDate() {
    }
    public DbDate(java.sql.Date x) {
        value = x.getTime();
        bNull = false;
    }
    public DbDate(DbColDesc desc) {
        super(desc);
    }
    public final java.sql.Date getDate() {
        // Builds a new Date on each call, so changing it does not touch this value.
        return new java.sql.Date(value);
    }
    public final void setDate(java.sql.Date x) {
        value = x.getTime();
        bNull = false;
    }

    public Object clone() {
        DbDate db = new DbDate(desc);
        db.bNull = bNull;
        db.value = value;
        return db;
    }
}
