/*
 * Gives typed access to the current row of a column-oriented result held by an SQLIterator. Each
 * column is stored as one array of values, for example int[] for an int column. Every getter
 * fetches that column array from the iterator by 0-based index, casts it to the requested array
 * type and reads the element at the iterator's current index. A null column yields the matching
 * static default instead. One instance is created per iterator and returned by every next() call,
 * so reads reflect the row the iterator was last moved to.
 */
package com.mirevo.jdbc;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class RecordResult {
	
	SQLIterator iterator;
	
	/**
	 * These defaults are public, non-final statics shared by every instance; changing one changes
	 * what every null column returns, and the date and time defaults are handed out as the same
	 * mutable objects.
	 */
	public static boolean defaultBoolean = false;
	public static byte defaultByte = 0;
	public static short defaultShort = 0;
	public static int defaultInt = 0;
	public static long defaultLong = 0;
	public static float defaultFloat = 0;
	public static double defaultDouble = 0d;
	public static BigDecimal defaultBigDecimal = new BigDecimal(0d);
	public static Date defaultDate = new Date(0);
	public static Time defaultTime = new Time(0);
	public static Timestamp defaultTimestamp = new Timestamp(0);
	public static String defaultString = "";
	
public Timestamp getTimestamp(int columnIndex){
	Object data = getValue(columnIndex);
	if(data != null){
		Timestamp[] array = (Timestamp[])data;
		return array[iterator.index];
	}else
	  return defaultTimestamp;
}
private Object getValue(int columnIndex){
	return iterator.getColumn(columnIndex);
}
RecordResult(SQLIterator it){
	iterator = it;
}
/**
 * Example: with getColumn(2) giving {7, 9} and the iterator index at 1, getInt(2) returns 9; a
 * column stored as any other array type fails the cast with ClassCastException.
 */
public int getInt(int i){
	Object data = getValue(i);
	if(data != null){
		int[] array = (int[])data;
		return array[iterator.index];
	}else
	  return defaultInt;
}
public Date getDate(int columnIndex){
	Object data = getValue(columnIndex);
	if(data != null){
		Date [] date = (Date[])data;
		return date[iterator.index];
	}else 
	  return defaultDate;
}
public String getString(int colIndex){
	Object data = getValue(colIndex);
	// Only this getter checks the array length, so an index past the end gives defaultString
	// instead of an exception; an index of -1, before the first next(), still passes the check and
	// throws.
	if(data != null && ((String[])data).length > iterator.index){
		String[] array = (String[])data;
		return array[iterator.index];
	}else
	  return defaultString;
}

public Time getTime(int columnIndex){
	Object data = getValue(columnIndex);
	if(data != null){
		Time[] array = (Time[])data;
		return array[iterator.index];
	}else
	  return defaultTime;
}
public boolean getBoolean(int columnIndex){
	Object data = getValue(columnIndex);
	if(data != null){
		boolean[] array = (boolean[])data;
		return array[iterator.index];
	}else
	  return defaultBoolean;
}
public byte getByte(int columnIndex){
	Object data = getValue(columnIndex);
	if(data != null){
		byte[] array = (byte[])data;
		return array[iterator.index];
	}else
	  return defaultByte;
}
public float getFloat(int columnIndex){
	Object data = getValue(columnIndex);
	if(data != null){
		float[] array = (float[])data;
		return array[iterator.index];
	}else
	  return defaultFloat;
}
public long getLong(int columnIndex){
	Object data = getValue(columnIndex);
	if(data != null){
		long[] array = (long[])data;
		return array[iterator.index];
	}else
	  return defaultLong;
}
public BigDecimal getBigDecimal(int columnIndex){
	Object data = getValue(columnIndex);
	if(data != null){
		BigDecimal[] array = (BigDecimal[])data;
		return array[iterator.index];
	}else
	  return defaultBigDecimal;
}
public short getShort(int columnIndex){
	Object data = getValue(columnIndex);
	if(data != null){
		short[] array = (short[])data;
		return array[iterator.index];
	}else
	  return defaultShort;
}
public double getDouble(int columnIndex){
	Object data = getValue(columnIndex);
	if(data != null){
		double[] array = (double[])data;
		return array[iterator.index];
	}else
	  return defaultDouble;
}
}
