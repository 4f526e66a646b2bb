/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.beans.base, the framework's bean layer, not served
 * anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.beans.base;

/** Hands out the one session of this JVM. */
public class ApplicationContextBean
{
	private static Session session = new Session();

	public static Session getDefaultSession()
	{
		return session;
	}
}
