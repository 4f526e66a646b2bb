/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

/**
 * The framework's entry point. initialize makes a local factory that keeps one transaction and
 * the current work area of this JVM; its security asks for no user.
 */
public class Global
{
	private static LocalFactory factory = null;
	private static Security security = new Security();

	public static void initialize()
	{
		if (factory == null)
			factory = new LocalFactory();
	}

	public static Object factory()
	{
		return factory;
	}

	public static Security security()
	{
		return security;
	}

	/** The local server asks for no user id or password. */
	public static class Security
	{
		boolean validated = false;
		String userid = null;
		char[] password = null;

		public boolean isUseridRequired()
		{
			return false;
		}

		public boolean isPasswordRequired()
		{
			return false;
		}

		public boolean isUserValidated()
		{
			return validated;
		}

		public void setUserid(String userid)
		{
			this.userid = userid;
		}

		public void setPassword(char[] password)
		{
			this.password = password;
		}

		/** A user id must be given. */
		public void validateUserid()
		{
			if (userid == null)
				throw new GFSecurityException("No user id.");
			validated = true;
		}
	}

	static class LocalFactory implements TransactionManagement, SmDistributedProcessManagement
	{
		static final int NO_TRANSACTION = 6;
		static final int ACTIVE = 0;
		int status = NO_TRANSACTION;
		DistributedProcess current = null;

		public int getTransactionStatus()
		{
			return status;
		}

		public void begin()
		{
			if (status != NO_TRANSACTION)
				throw new GFException("A transaction is already active.");
			status = ACTIVE;
		}

		public void commit()
		{
			if (status == NO_TRANSACTION)
				throw new GFException("No transaction to commit.");
			status = NO_TRANSACTION;
		}

		public void rollback()
		{
			status = NO_TRANSACTION;
		}

		/** A new process; its work area is the active one. */
		public DistributedProcess getDP()
		{
			DistributedProcess dp = new DistributedProcess();
			dp.workAreaActive = true;
			current = dp;
			return dp;
		}

		public void createWorkArea(DistributedProcess dp)
		{
			if (current != null && current.workAreaActive)
				throw new SmWorkAreaAlreadyActiveException("A work area is already active.");
			dp.workAreaActive = true;
			current = dp;
		}

		public void deleteWorkArea()
		{
			if (current == null || !current.workAreaActive)
				throw new SmWorkAreaNotActiveException("No work area is active.");
			current.workAreaActive = false;
			current = null;
		}

		public Control suspend()
		{
			if (current == null || !current.workAreaActive)
				throw new SmWorkAreaNotActiveException("No work area is active.");
			Control c = new Control(current);
			current.workAreaActive = false;
			current = null;
			return c;
		}

		public void resume(Control control)
		{
			if (control == null)
				throw new SmOperationNotAllowedException("Nothing was suspended.");
			if (current != null && current.workAreaActive)
				throw new SmWorkAreaAlreadyActiveException("A work area is already active.");
			control.dp.workAreaActive = true;
			current = control.dp;
		}
	}
}
