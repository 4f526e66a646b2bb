/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

/** The part the framework's number values share: the value, read as any Number. */
abstract class DNumber extends Number
{
	private Number value;

	DNumber(Number value)
	{
		this.value = value;
	}

	public int intValue()
	{
		return value.intValue();
	}

	public long longValue()
	{
		return value.longValue();
	}

	public float floatValue()
	{
		return value.floatValue();
	}

	public double doubleValue()
	{
		return value.doubleValue();
	}

	public String toString()
	{
		return value.toString();
	}
}
