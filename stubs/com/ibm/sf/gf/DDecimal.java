/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

import java.math.BigDecimal;

/** The framework's decimal value, kept with its scale. */
public class DDecimal extends DNumber
{
	DDecimal(BigDecimal value)
	{
		super(value);
	}
}
