/*
 * Holds a user name and the print, fetch and modified dates for report output. Every value is null
 * until it is set.
 */
package jet.report;

import java.util.Date;

/**
 *  describe system variable of reporting 
 */
public class JetRptSystemVariable 
{
	private String userName = null;

	private Date printDate = null;

	private Date fetchDate = null;

	private Date modifiedDate = null;

	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	public Date getModifiedDate()
	{
		return modifiedDate;
	}
	public void setModifiedDate(Date modifiedDate)
	{
		this.modifiedDate = modifiedDate;
	}
	public Date getFetchDate()
	{
		return fetchDate;
	}
	public void setFetchDate(Date fetchDate)
	{
		this.fetchDate = fetchDate;
	}
	public String getUserName()
	{
		return userName;
	}
	public JetRptSystemVariable()
	{
	}
}
