/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

/** A process of the (here in-memory) server; its work area is active or not. */
public class DistributedProcess
{
	boolean workAreaActive = false;
}
