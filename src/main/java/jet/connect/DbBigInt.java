/*
 * Holds a nullable SQL BIGINT as a long together with the inherited null flag. Values are read
 * with getLong followed by wasNull. Comparison puts nulls below every value, and two nulls count
 * as equal.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbBigInt extends DbNumber {
	public long value;
	
	public long get() { return value; }

	public void set(long l) { value = l; bNull = false; }
	public void set(ResultSet s, int of) throws SQLException{
		// getLong yields 0 for SQL NULL, so only wasNull tells a null apart from a real 0.
		value = s.getLong(of);
		bNull = s.wasNull();
	}
	public void set(JRHierarchicalDataset s, int of) throws SQLException{
		value = s.getLong(of);
		bNull = s.wasNull();
	}
	public String toString()
	{
		if(bNull)
			return "NULL";
		return String.valueOf(value);
	}
		
	public DbBigInt() {}
	public DbBigInt(long l) {
		this.value = l;
		bNull = false;
	}

	public DbBigInt(DbColDesc p_desc){ 
		super(p_desc); }
	
	/**
	 * Narrowing keeps the low bits, so 4294967297L becomes 1 as an int.
	 */
	public int intValue() { return (int)value; }
	public double doubleValue() { return (double)value; }
		
	public void set(DbValue ref) {
		bNull = ref.bNull;
		if (bNull) return;
		// A source that is not a DbNumber copies only its null flag and leaves value unchanged.
		if (ref instanceof DbNumber) {
			this.value = ((DbNumber)ref).longValue();
		}
	}

	public void setValue(DbNumber p_n) {
		if (p_n instanceof DbBigInt) {
			set(p_n);
		} else {
			bNull = p_n.bNull;
			if (!bNull)
				value = p_n.longValue();
		}
	}

	public void setValue(String v) {
		value = Long.parseLong(v);
		bNull = false;
	}

	
	public int compareTo(DbValue dbValue)	{
		// The argument must be a DbBigInt, and any other DbValue throws ClassCastException.
		DbBigInt v = (DbBigInt)dbValue;
		// Null sorts first, so a null compared with 5 returns -1 and 5 compared with a null
		// returns 1.
		if (v.bNull) {
			if (bNull) return 0;
			return 1;
		} else if (bNull) {
			if (v.bNull) return 0;
			return -1;
		} else if (value == v.value) {
			return 0;
		} else if (value < v.value) {
			return -1;
		} else {
			return 1;
		}
	}

	public byte byteValue() { return (byte) value; }
	public short shortValue() { return (short) value; }
	public float floatValue() { return (float) value; }
	public long longValue() { return value; }

	
	public boolean equals(DbValue dbValue)	{
		DbBigInt v = (DbBigInt)dbValue;
		if (v.bNull != bNull) return false;
		if (bNull) return true;
		return !(value != v.value);
	}
	
	public Object clone() {
		DbBigInt ret = new DbBigInt(this.desc);
		
		ret.bNull = this.bNull;
		
		ret.value = this.value;
		
		return ret;
	}
}
