/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

/** Handed out by suspend: the process whose work area resume re-activates. */
public class Control
{
	DistributedProcess dp;

	Control(DistributedProcess dp)
	{
		this.dp = dp;
	}
}
