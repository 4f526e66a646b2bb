/*
 * Holds one SQL ARRAY cell as a plain Java array whose element type is chosen by desc.sqlType.
 * Bits and integer types become primitive arrays, DECIMAL/NUMERIC become BigDecimal[], and
 * character types become String[]. Dates and times become long[] of epoch milliseconds, and
 * timestamps also keep a parallel nanos array. Reading, toString and clone all switch on the same
 * sqlType, so the stored array's type and sqlType must stay in step. When a column is declared
 * only as ARRAY, the first non-null read maps it to its element type.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;
import jet.universe.resultfile.JArray;

import toolkit.db.gui.MappingSQLType;

public class DbArray extends DbValue {
	/**
	 * One of the typed arrays listed for the sqlType switch, or null when the cell is null or its
	 * type has no case.
	 */
	Object value = null;
	/**
	 * Filled only for TIMESTAMP arrays, with one entry per element of value at the same index.
	 */
	int[] nanos = null;
	
	public DbArray() {}

	public DbArray(DbColDesc p_desc){ super(p_desc); }
		
	/**
	 * Text input has no effect; values arrive through set or setValue(Object, int).
	 */
	public void setValue(String v) {}
	
	/**
	 * The second argument is the element count, and only a positive count marks the cell non-null,
	 * so setValue(new int[0], 0) leaves bNull true.
	 */
	public void setValue(Object v, int i) { 
		value = v; 

		if (i > 0) {
			bNull = false;
		} else {
			bNull = true;
		}
	}
	

	
	public Object getValue() { return value; } 
	
	public void set(java.sql.Array p_rs) throws SQLException{
 
			// Each cast requires getArray to return exactly that array type; a different runtime
			// type such as Integer[] for INTEGER throws ClassCastException.
			switch (this.desc.sqlType)
			{
			    case Types.BIT:	 
			    	// Cloning detaches the stored array from the one the driver returned.
			    	this.value = ((boolean[])p_rs.getArray()).clone();
					break;
			    case Types.TINYINT:	
			    	this.value = ((byte[])p_rs.getArray()).clone();
				    break;
			    case Types.SMALLINT:	
			    	this.value = ((short[])p_rs.getArray()).clone();
			    	break;
			    case Types.INTEGER:	
			    	this.value = ((int[])p_rs.getArray()).clone();
			    	break;
			    case Types.BIGINT:	
			    	this.value = ((long[])p_rs.getArray()).clone();
			    	break;
			    case Types.DECIMAL:	
			    case Types.NUMERIC:	
			    	this.value = ((BigDecimal[])p_rs.getArray()).clone();
			    	break;
			    case Types.REAL:	
			    case Types.FLOAT:		
			    	this.value = ((float[])p_rs.getArray()).clone(); 
			    	break;
			    case Types.DOUBLE:	
			    	this.value = ((double[])p_rs.getArray()).clone();
			    	break;
			    case Types.CHAR:	
			    case Types.VARCHAR:			 
			    case Types.LONGVARCHAR:	
			    	this.value = ((String[])p_rs.getArray()).clone(); 
			    	break;
			    case Types.DATE:
			    	{//convert array of dates to an array of longs
			    		// Elements are reduced to getTime milliseconds, so a null element throws
			    		// NullPointerException.
			    		Date[] d = ((Date[])p_rs.getArray());
			    		long[] dd = new long[d.length];
			    		
			    		for (int i = 0; i < d.length; i++){
			    			dd[i] = d[i].getTime();
			    		}
			    		this.value = dd;
			    	}
			    	break;
			    case Types.TIME:	
			    	{
			    	Time[] d = (java.sql.Time[])p_rs.getArray();
			    	long[] dd = new long[d.length];
			    	
			    		for (int i = 0; i < d.length; i++){
			    			dd[i] = d[i].getTime();
			    		}
			    		this.value = dd;
			    	}
			    	break;	
			    case Types.TIMESTAMP:
			    	{
			    		Timestamp[] tmp = (Timestamp[])p_rs.getArray();
			    		long[] tmpDate = new long[tmp.length];
			    		// A fresh nanos array is made for each timestamp read; other types leave
			    		// any earlier nanos in place.
			    		nanos = new int[tmp.length];
			    		
			    		for (int i = 0; i < tmp.length; i++){
			    			tmpDate[i] = tmp[i].getTime();
			    			// getNanos holds the whole fractional second, so its millisecond part
			    			// overlaps what getTime already carries.
			    			nanos[i] = tmp[i].getNanos();
			    		}
			    		
			    		this.value = tmpDate;
			    	}
			    	break;
			    // Unsupported element types leave value as it was before the call.
			    default: 
			    	break;
			}
	   
		}
	
	public void set(JRHierarchicalDataset p_rs, int of) throws SQLException{
			// The array must be read before wasNull, which reports on the most recent getter.
			java.sql.Array s = p_rs.getArray(of);
			if (p_rs.wasNull()) 
				bNull = true;
			else
				{	
				set(s);
				bNull = false;
				}	
		}
	
	public void set(ResultSet p_rs, int of) throws SQLException{
		java.sql.Array s = p_rs.getArray(of);
		if (p_rs.wasNull()) 
			bNull = true;
		else {
				
				// For a generic ARRAY column the descriptor is changed in place to the mapped base
				// type, so later rows and every sqlType switch here see the element type and this
				// mapping runs only once.
				if (this.desc.sqlType == Types.ARRAY)
					{
					this.desc.setSqlType(MappingSQLType.mapColType(s.getBaseType()));
					}
				this.set(s);
				bNull = false;	
			}
	}
		
	public void set(DbValue ref) {
		bNull = ref.bNull;
		// Shares the other cell's array reference rather than copying it, and nanos are not
		// carried over.
		value = ((DbArray)ref).value;
	}

	public java.sql.Array toSqlArray(){
		// The element-type code from the descriptor tells JArray how to treat the stored array.
		return new JArray(this.value, this.desc.sqlType);
	}
	
	public String toString() {
		 
		// A null cell prints as an empty string rather than as brackets.
		if(bNull)
			return "";
		// Elements are each followed by a space, so int[]{1, 2} prints as "[ 1 2 ]".
		String s = "[ ";
		
		switch (this.desc.sqlType)
		{
		    case Types.BIT:	
		    	boolean[] x = (boolean[])value;
		    	for(int i = 0; i < x.length; i++)
					s = s + x[i] + " ";
				break;
		    case Types.TINYINT:		
		    	byte[] y = (byte[])value;
		    	for(int i = 0; i < y.length; i++)
		    		s = s + y[i] + " ";
			    break;
		    case Types.SMALLINT:	
		    	short[] z = (short[])value;
		    	for(int i = 0; i < z.length; i++)
		    		s = s + z[i] + " ";	
		    	break;
		    case Types.INTEGER:	
		    	int[] w = (int[])value;
		    	for(int i = 0; i < w.length; i++)
		    		s = s + w[i] + " ";
		    	break;
		    case Types.BIGINT:	
		    	long[] v = (long[])value;
		    	for(int i = 0; i < v.length; i++)
		    		s = s + v[i] + " ";
		    	break;
		    case Types.DECIMAL:	
		    case Types.NUMERIC:	
		    	BigDecimal[] d = (BigDecimal[])value;
		    	for(int i = 0; i < d.length; i++)
		    		s = s + d[i] + " ";
		    	break;
		    case Types.REAL:	
		    case Types.FLOAT:		
		    	float[] f = (float[])value; 
		    	for(int i = 0; i < f.length; i++)
		    		s = s + f[i] + " ";
		    	break;
		    case Types.DOUBLE:	
		    	double[] u = (double[])value; 
		    	for(int i = 0; i < u.length; i++)
		    		s = s + u[i] + " "; 
		    	break;
		    case Types.CHAR:	
		    case Types.VARCHAR:
		    case Types.LONGVARCHAR:	
		    	String[] t = (String[])value;
		    	for(int i = 0; i < t.length; i++)
		    		s = s + t[i] + " ";
		    	break;
		    case Types.DATE:	
		    case Types.TIME:	
		    	long[] date = (long[])value;
		    	for(int i = 0; i < date.length; i++)
		    		s = s + new Date(date[i]) + " ";
		    	break;
		    case Types.TIMESTAMP:
		    	long[] tmstmp = (long[])value;
		    	// Timestamps print from their milliseconds only; the stored nanos are not shown.
		    	for(int i = 0; i < tmstmp.length; i++)
		    		s = s + (new Date(tmstmp[i])) + " ";
		    	break;
		    default: 
		    	break;
		}		
		return s + ']';		
	}

	
	public int compareTo(DbValue dbValue)	{
		// Every pair of arrays compares as equal.
		return 0;
	}

	
	public boolean equals(DbValue dbValue)	{
		return false;
	}

	/**
	 * Stores the caller's array by reference; refreshFromCell uses this to attach nanos read from
	 * the buffer file.
	 */
	public void setNanos(int[] nanoSecs){
		this.nanos = nanoSecs;
	}
	
	public int[] getNanos(){
		return this.nanos;
	}
	
	/**
	 * Primitive arrays are copied. BigDecimal and String arrays are copied shallowly over
	 * immutable elements. bNull, value and a copy of nanos are carried over.
	 */
	public Object clone() {
		DbArray ret = new DbArray(this.desc);
		
		ret.bNull = this.bNull;
		
		if (!this.bNull){
			Object tmp = null;
			// A type with no case leaves tmp null, so the copy gets a null value while keeping the
			// source's bNull.
			switch (this.desc.sqlType)
			{
			    case Types.BIT:	 
			    	tmp = ((boolean[])this.value).clone();
					break;
			    case Types.TINYINT:	
			    	tmp = ((byte[])this.value).clone();
				    break;
			    case Types.SMALLINT:	
			    	tmp = ((short[])this.value).clone();
			    	break;
			    case Types.INTEGER:	
			    	tmp = ((int[])this.value).clone();
			    	break;
			    case Types.BIGINT:	
			    	tmp = ((long[])this.value).clone();
			    	break;
			    case Types.DECIMAL:	
			    case Types.NUMERIC:	
			    	tmp = ((BigDecimal[])this.value).clone();
			    	break;
			    case Types.REAL:	
			    case Types.FLOAT:		
			    	tmp = ((float[])this.value).clone(); 
			    	break;
			    case Types.DOUBLE:	
			    	tmp = ((double[])this.value).clone();
			    	break;
			    case Types.CHAR:	
			    case Types.VARCHAR:
			    case Types.LONGVARCHAR:	
			    	tmp = ((String[])this.value).clone(); 
			    	break;
			    // date/time values are kept as arrays of longs
			    case Types.DATE:	
			    case Types.TIME:	
			    case Types.TIMESTAMP:
			    	tmp = ((long[])this.value).clone();
			    	break;
			    default: 
			    	break;
			}		
			
			ret.value = tmp;
			if (this.nanos != null)
				ret.nanos = this.nanos.clone();
		} else{
			ret.value = null;
		}
		
		return ret;
	}
}
