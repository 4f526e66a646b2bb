/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

import java.util.Calendar;

public class DTimeFactory
{
	/** month counts from 1; fields out of range are refused with an SFException. */
	public static DTime createDTime(int year, int month, int day, int hour, int minute, int second)
	{
		Calendar c = Calendar.getInstance();
		c.setLenient(false);
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		try
		{
			return new DTime(c.getTimeInMillis());
		}
		catch (IllegalArgumentException e)
		{
			throw new SFException("Not a time: " + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
		}
	}
}
