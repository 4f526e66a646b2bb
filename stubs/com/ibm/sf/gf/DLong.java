/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

/** The framework's long value. */
public class DLong extends Number
{
	private long value;

	DLong(long value)
	{
		this.value = value;
	}

	public int intValue()
	{
		return (int)value;
	}

	public long longValue()
	{
		return (long)value;
	}

	public float floatValue()
	{
		return (float)value;
	}

	public double doubleValue()
	{
		return (double)value;
	}

	public String toString()
	{
		return String.valueOf(value);
	}
}
