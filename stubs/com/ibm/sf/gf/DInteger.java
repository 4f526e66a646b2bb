/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

/** The framework's int value. */
public class DInteger extends DNumber
{
	DInteger(int value)
	{
		super(Integer.valueOf(value));
	}
}
