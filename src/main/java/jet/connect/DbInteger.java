/*
 * Holds an integer column value as a primitive int plus the inherited null flag. It can be read
 * from JDBC, a hierarchical dataset, another number or text. Other number types are copied through
 * their intValue.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbInteger extends DbNumber
{
    public  int value;

    public int get()
    {
        return value;
    }

    public void set(int n)
    {
        value = n;
        bNull = false;
    }

    public void set(ResultSet rs, int pos) throws SQLException
    {
        // getInt returns 0 for SQL NULL, so wasNull must be read right after to know the cell is
        // empty.
        value = rs.getInt(pos);
        bNull = rs.wasNull();
    }

	public void set(jet.datasource.JRHierarchicalDataset hDataset, int sqlType) throws SQLException
    {
        value = hDataset.getInt(sqlType);
        bNull = hDataset.wasNull();
    }
	
    public String toString()
    {
        return bNull ? "NULL" : String.valueOf(value);
    }

    public DbInteger()
    {
    }

    public DbInteger(int value)
    {
        this.value = value;
        bNull = false;
    }

    public DbInteger(DbColDesc desc)
    {
        super(desc);
    }

    public int intValue()
    {
        return value;
    }

    public double doubleValue()
    {
        return (double)value;
    }

    public void set(DbValue other)
    {
        // Only a DbInteger source is accepted here; other types throw ClassCastException, which is
        // why setValue routes them elsewhere.
        value = ((DbInteger)other).value;
        bNull = other.bNull;
    }

    public void setValue(DbNumber other)
    {
        if(other instanceof DbInteger)
            set(other);
        else
        {
            bNull = other.bNull;
            if(!bNull)
                value = other.intValue();
        }
    }

    public void setValue(String other)
    {
        // A non-numeric string throws NumberFormatException and leaves value and flag unchanged.
        value = Integer.parseInt(other);
        bNull = false;
    }

    public int compareTo(DbValue other)
    {
        DbInteger dbinteger = (DbInteger)other;
        if(dbinteger.bNull)
            return bNull ? 0 : 1;
        if(bNull)
            return dbinteger.bNull ? 0 : -1;
        if(dbinteger.value == value)
            return 0;
        return dbinteger.value <= value ? 1 : -1;
    }

    public float floatValue()
    {
        return (float)value;
    }

    public long longValue()
    {
        return (long)value;
    }

    public boolean equals(DbValue other)
    {
        // Any other type is unequal here, while compareTo casts and would throw.
        if(other instanceof DbInteger)
        {
            DbInteger dbinteger = (DbInteger)other;
            if(dbinteger.bNull != bNull)
                return false;
            if(bNull)
                return true;
            return dbinteger.value == value;
        }
        return false;
    }

    public Object clone()
    {
        DbInteger dbinteger = new DbInteger(desc);
        dbinteger.bNull = bNull;
        dbinteger.value = value;
        return dbinteger;
    }

    public byte byteValue()
    {
        // Keeps only the low byte: 300 becomes 44, and 200 becomes -56.
        return (byte)value;
    }

    public short shortValue()
    {
        return (short)value;
    }
}
