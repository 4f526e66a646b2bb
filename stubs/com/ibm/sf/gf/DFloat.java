/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

/** The framework's float value. */
public class DFloat extends DNumber
{
	DFloat(float value)
	{
		super(Float.valueOf(value));
	}
}
