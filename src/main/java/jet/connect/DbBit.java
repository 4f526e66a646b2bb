/*
 * Holds one boolean cell with the null flag bNull from DbValue. The cell can be filled from a JDBC
 * ResultSet, a hierarchical dataset, another DbBit or text.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 * This class is to handle bit (boolean) column in database.
 */
public class DbBit extends DbValue
{
    public boolean value;

    public DbBit()
    {
    }

    public DbBit(boolean b)
    {
        value = b;
        bNull = false;
    }

    public DbBit(DbColDesc desc)
    {
        super(desc);
    }

    public boolean get()
    {
        return value;
    }

    public void set(boolean b)
    {
        value = b;
        bNull = false;
    }

    public void set(ResultSet rs, int index) throws SQLException
    {
        value = rs.getBoolean(index);
        // wasNull must follow getBoolean directly, since getBoolean gives false for SQL NULL.
        bNull = rs.wasNull();
    }

    public void set(JRHierarchicalDataset ds, int index) throws SQLException
    {
        value = ds.getBoolean(index);
        bNull = ds.wasNull();
    }

    public void set(DbValue v)
    {
        // The argument must be a DbBit, or the cast throws ClassCastException.
        value = ((DbBit)v).value;
        bNull = v.bNull;
    }

    /**
     * "true" (any case) and "1" are true, other text false.
     */
    public void setValue(String s)
    {
        // A null string only sets the null flag; the old value stays in value.
        if(s == null)
        {
            bNull = true;
            return;
        }
        s = s.trim();
        // " TRUE " and "1" give true, while "yes", "0" and "" give false, not null.
        value = s.equalsIgnoreCase("true") || s.equals("1");
        bNull = false;
    }

    public String toString()
    {
        return bNull ? "NULL" : String.valueOf(value);
    }

    /**
     * NULL sorts first, then false before true.
     */
    public int compareTo(DbValue v)
    {
        DbBit b = (DbBit)v;
        if(b.bNull)
            return bNull ? 0 : 1;
        if(bNull)
            return -1;
        if(b.value == value)
            return 0;
        return value ? 1 : -1;
    }

    public boolean equals(DbValue v)
    {
        if(v instanceof DbBit)
        {
            DbBit b = (DbBit)v;
            // Two nulls are equal whatever their stored values.
            if(b.bNull != bNull)
                return false;
            return bNull || b.value == value;
        }
        return false;
    }

    public Object clone()
    {
        DbBit b = new DbBit(desc);
        b.bNull = bNull;
        b.value = value;
        return b;
    }
}
