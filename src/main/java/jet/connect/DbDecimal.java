/*
 * Holds a decimal column value as a BigDecimal plus the inherited null flag. The value can come
 * from a JDBC ResultSet, a hierarchical dataset, another number or text. Only set(BigDecimal)
 * rounds to the column's scale; the other setters keep the incoming scale. The numeric accessors
 * return 0 when no value is held.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbDecimal extends DbNumber
{
    public  BigDecimal value;

    public BigDecimal get()
    {
        return value;
    }

    public void set(BigDecimal n)
    {
        // Rounds half up to the column scale when a descriptor exists; with scale 2, 1.005 becomes
        // 1.01 and 1.004 becomes 1.00.
        if (desc != null && n != null)
            value = n.setScale(desc.getScale(), BigDecimal.ROUND_HALF_UP);
        else
            value = n;
        if (n != null)
            bNull = false;
        else
            bNull = true;
    }

    public void set(ResultSet rs, int pos) throws SQLException
    {
        try 
        {
          value = rs.getBigDecimal(pos, desc.scale);
          // Nullness is taken from wasNull once the read succeeds; a failed read leaves the value
          // null.
          bNull = rs.wasNull();
		} 
		catch(Exception e)
		{
          value = null;
          bNull = true;
		}
    }

	public void set(jet.datasource.JRHierarchicalDataset hDataset, int sqlType) throws SQLException
    {
        try 
        {
          value = hDataset.getBigDecimal(sqlType);
          bNull = hDataset.wasNull();
		} 
		catch(Exception e)
		{
          value = null;
          bNull = true;
		}
    }
	
    public String toString()
    {
        return bNull || value == null ? "NULL" : get().toString();
    }

    public DbDecimal()
    {
    }

    public DbDecimal(DbColDesc desc)
    {
        super(desc);
    }

    public int intValue()
    {
        return value != null ? value.intValue() : 0;
    }

    public double doubleValue()
    {
        return value != null ? value.doubleValue() : 0.0D;
    }

    public void set(DbValue other)
    {
        // A DbDouble is widened with new BigDecimal(double), which keeps the exact binary value,
        // so 0.1 arrives as 0.1000000000000000055511151231257827... and is not scaled. Any source
        // other than DbDouble or DbDecimal throws ClassCastException.
        value = other instanceof DbDouble ? new BigDecimal(((DbDouble)other).doubleValue()) : ((DbDecimal)other).value;
        bNull = other.bNull;
    }

    public void setValue(DbNumber other)
    {
        if(other instanceof DbDecimal)
            set(other);
        else
        {
            bNull = other.bNull;
            // When the source is null the old value is kept, and only the flag marks the cell
            // empty.
            if(!bNull)
                value = new BigDecimal(other.doubleValue());
        }
    }

    public void setValue(String other)
    {
        // Text that is not a valid decimal throws NumberFormatException before the null flag
        // changes.
        value = new BigDecimal(other);
        bNull = false;
    }

    public int compareTo(DbValue other)
    {
        DbDecimal dbdecimal = (DbDecimal)other;
        if(dbdecimal.bNull)
            return bNull ? 0 : 1;
        if(bNull)
            return dbdecimal.bNull ? 0 : -1;
        else
            return value.compareTo(dbdecimal.value);
    }

    public float floatValue()
    {
        return value != null ? value.floatValue() : 0f;
    }

    public long longValue()
    {
        return value != null ? value.longValue() : 0L;
    }

    public boolean equals(DbValue other)
    {
        DbDecimal dbdecimal = (DbDecimal)other;
        if(dbdecimal.bNull != bNull)
            return false;
        if(bNull)
            return true;
        if(value != null)
            return value.equals(dbdecimal.value);
        if(dbdecimal.value == null)
            return true;
        else
            return false;
    }

    /**
     * The copy shares the BigDecimal, which is immutable.
     */
    public Object clone()
    {
        DbDecimal dbdecimal = new DbDecimal(desc);
        dbdecimal.bNull = bNull;
        dbdecimal.value = value;
        return dbdecimal;
    }

    public byte byteValue()
    {
        return value != null ? value.byteValue() : 0;
    }

    public short shortValue()
    {
        return value != null ? value.shortValue() : 0;
    }
}
