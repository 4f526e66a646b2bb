/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

public class DFloatFactory
{
	public static DFloat createDFloat(float value)
	{
		return new DFloat(value);
	}
}
