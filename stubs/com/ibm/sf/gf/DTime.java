/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

/** The framework's point in time (local time, to the second). */
public class DTime extends java.util.Date
{
	DTime(long millis)
	{
		super(millis);
	}
}
