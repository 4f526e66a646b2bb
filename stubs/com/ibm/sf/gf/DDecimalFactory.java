/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

import java.math.BigDecimal;

public class DDecimalFactory
{
	/** Text that is no number is refused with an SFException. */
	public static DDecimal createDDecimal(String value)
	{
		try
		{
			return new DDecimal(new BigDecimal(value));
		}
		catch (NumberFormatException e)
		{
			throw new SFException("Not a decimal: " + value);
		}
	}
}
