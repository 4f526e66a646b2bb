/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

/** The framework's double value. */
public class DDouble extends DNumber
{
	DDouble(double value)
	{
		super(Double.valueOf(value));
	}
}
