/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

public class DBoolean
{
	private boolean value;

	DBoolean(boolean value)
	{
		this.value = value;
	}

	public boolean booleanValue()
	{
		return value;
	}

	public String toString()
	{
		return String.valueOf(value);
	}
}
