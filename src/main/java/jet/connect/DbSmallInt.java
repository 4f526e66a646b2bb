/*
 * Holds a nullable short read from a JDBC ResultSet, a hierarchical dataset, another number or a
 * string, with the null flag set alongside the value. Comparison places nulls before any value and
 * treats two nulls as equal. The widening accessors return the stored short whatever the null flag
 * says.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *
 * <p>Title: DbSmallInt </p>
 * <p>Description: 短整型封装 </p>
 **/

public class DbSmallInt extends DbNumber
{
    public short value;
    
    public short get()
    {
        return value;
    }
    
    public void set(short v)
    {
        value = v;
        bNull = false;
    }

    public void set(ResultSet rs, int index) throws SQLException
    {
        value = rs.getShort(index);
        // wasNull must follow the getter so that bNull reflects the column just read.
        bNull = rs.wasNull();
    }

    public void set(JRHierarchicalDataset dataset, int index) throws SQLException
    {
        value = dataset.getShort(index);
        bNull = dataset.wasNull();
    }

    public String toString()
    {
        if (bNull)
            return "NULL";
        return String.valueOf(value);
    }
    
    public DbSmallInt() {
    }
    
    public DbSmallInt(DbColDesc desc){
        super(desc);
    }
    
    public int intValue(){
        return value;
    }
    
    public double doubleValue(){
        return value;
    }
    
    public void set(DbValue value){
        // The argument must be a DbSmallInt; any other type fails the cast.
        this.value = ((DbSmallInt)value).value;
        this.bNull = value.bNull;
    }


    public void setValue(DbNumber value){
        if(value instanceof DbSmallInt){
            set(value);
            return;
        }
        // For other number types a null source only sets the flag and leaves the old value in
        // place; otherwise the value is narrowed through shortValue.
        this.bNull = value.bNull;
        if(!bNull)
            this.value = value.shortValue();
    }
    
    public void setValue(String value){
        // Text that is not a number or lies outside the short range makes parseShort throw before
        // bNull changes.
        this.value = Short.parseShort(value);
        bNull = false;
    }
    
    public int compareTo(DbValue value){
        DbSmallInt dsi = (DbSmallInt)value;
        // Example: null against 5 gives -1, 5 against null gives 1, and null against null gives 0.
        if(dsi.bNull){
            return bNull?0:1;
        }else if(bNull){
            return dsi.bNull?0:-1;
        }
        if(this.value == dsi.value)
            return 0;
        else if(this.value < dsi.value)
            return -1;
        else
            return 1;
    }
    
    public float floatValue(){
        return value;
    }
    
    public long longValue(){
        return value;
    }
    
    public boolean equals(DbValue value){
        DbSmallInt dsi = (DbSmallInt)value;
        if(dsi.bNull != bNull)
            return false;
        if(bNull)
            return true;
        if(this.value != dsi.value)
            return false;
        return true;
    }
    
    public Object clone(){
        DbSmallInt dbsi = new DbSmallInt(desc);
        dbsi.bNull = bNull;
        dbsi.value = value;
        return dbsi;
    }

	public byte byteValue() {
		// Narrowing keeps the low eight bits, so 300 becomes 44.
		return (byte)value;
	}

	public short shortValue() {
		return value;
	}
}
