/*
 * Holds a floating-point column value as a primitive double plus the inherited null flag. It can
 * be read from JDBC, a hierarchical dataset, another number or text. The narrower accessors are
 * plain Java casts of that double.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbDouble extends DbNumber
{
    public  double value;

    public double get()
    {
        return value;
    }

    public void set(double n)
    {
        value = n;
        bNull = false;
    }

    public void set(ResultSet rs, int pos) throws SQLException
    {
        value = rs.getDouble(pos);
        bNull = rs.wasNull();
    }

	public void set(jet.datasource.JRHierarchicalDataset hDataset, int sqlType) throws SQLException
    {
        value = hDataset.getDouble(sqlType);
        bNull = hDataset.wasNull();
    }
	
    public String toString()
    {
        return bNull ? "NULL" : String.valueOf(value);
    }

    public DbDouble()
    {
    }

    public DbDouble(double value)
    {
        this.value = value;
        bNull = false;
    }

    public DbDouble(DbColDesc desc)
    {
        super(desc);
    }

    public int intValue()
    {
        // The cast truncates toward zero, maps NaN to 0 and clamps values beyond the int range.
        return (int)value;
    }

    public double doubleValue()
    {
        return value;
    }

    public void set(DbValue other)
    {
        // set(double) clears the null flag, so the later assignment is what carries the source's
        // nullness.
        if(other instanceof DbDecimal)
            set(((DbDecimal)other).doubleValue());
        else
            value = ((DbDouble)other).value;
        bNull = other.bNull;
    }

    public void setValue(DbNumber other)
    {
        if(other instanceof DbDouble)
            set(other);
        else
        {
            bNull = other.bNull;
            if(!bNull)
                value = other.doubleValue();
        }
    }

    public void setValue(String other)
    {
        try
        {
            // Text that does not parse is stored as NaN, from 0.0/0.0, and the cell is marked
            // non-null rather than null.
            value = Double.valueOf(other);
        }
        catch(NumberFormatException _ex)
        {
            value = (0.0D / 0.0D);
        }
        bNull = false;
    }

    public int compareTo(DbValue other)
    {
        DbDouble dbdouble = (DbDouble)other;
        if(dbdouble.bNull)
            return bNull ? 0 : 1;
        if(bNull)
            return dbdouble.bNull ? 0 : -1;
        if(dbdouble.value == value)
            return 0;
        // If either value is NaN both tests fail and the result is 1, whichever side holds it.
        return value < dbdouble.value ? -1 : 1;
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
        DbDouble dbdouble = (DbDouble)other;
        if(dbdouble.bNull != bNull)
            return false;
        if(bNull)
            return true;
        // Because == is used, two NaN cells are unequal while 0.0 and -0.0 are equal.
        return dbdouble.value == value;
    }

    public Object clone()
    {
        DbDouble dbdouble = new DbDouble(desc);
        dbdouble.bNull = bNull;
        dbdouble.value = value;
        return dbdouble;
    }

    public byte byteValue()
    {
        // Truncates to int first, then keeps the low byte: 300.7 becomes 300, then 44.
        return (byte)(int)value;
    }

    public short shortValue()
    {
        return (short)(int)value;
    }
}
