/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.beans.base, the framework's bean layer, not served
 * anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.beans.base;

import com.ibm.sf.gf.DistributedProcess;
import com.ibm.sf.gf.SFException;

/**
 * A bean session: the process bound to it, whether its work area is entered and whether a
 * transaction is open.
 */
public class Session
{
	private static DistributedProcess process = null;
	private boolean inWorkArea = false;
	private boolean transaction = false;

	/** The process bound to the session; none bound is an SFException. */
	public static DistributedProcess getDistributedProcess()
	{
		if (process == null)
			throw new SFException("No distributed process is bound to the session.");
		return process;
	}

	public static void setDistributedProcess(DistributedProcess dp)
	{
		process = dp;
	}

	public void enterWorkArea()
	{
		inWorkArea = true;
	}

	public void exitWorkArea()
	{
		inWorkArea = false;
	}

	public boolean isTransaction()
	{
		return transaction;
	}

	public void beginTransaction()
	{
		if (!inWorkArea)
			throw new SFException("The work area is not entered.");
		transaction = true;
	}

	public void commitTransaction()
	{
		if (!transaction)
			throw new SFException("No transaction to commit.");
		transaction = false;
	}

	public void rollbackTransaction()
	{
		transaction = false;
	}
}
