/*
 * Stand-in for IBM SanFrancisco (com.ibm.sf.gf, the business-object framework and its server,
 * not served anywhere): a plain in-memory version with only the members the PO data source calls.
 */
package com.ibm.sf.gf;

public interface SmDistributedProcessManagement
{
	public DistributedProcess getDP();
	public void createWorkArea(DistributedProcess dp);
	public void deleteWorkArea();
	public Control suspend();
	public void resume(Control control);
}
