/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

/** The framework's short value. */
public class DShort extends DNumber
{
	DShort(short value)
	{
		super(Short.valueOf(value));
	}
}
