/*
 * Extends the sub-link with an IsColumn number, 0 by default. It passes the three column names
 * straight to the base and reports ParamSubLink as its instance prefix.
 */
package jet.report;

import jet.controls.JetNumber;

public class JetRptParamLink extends JetRptSubLink
{
	public JetNumber isColumn = new JetNumber(this, "IsColumn", 0);

	public JetRptParamLink()
	{
		super();
	}

	public JetRptParamLink(String paramCol, String mainCol, String subCol)
	{
		super(paramCol, mainCol, subCol);
	}

	public String getInstancePrefix()
	{
		return "ParamSubLink";
	}
	public void setIsColumn(int isColumnValue)
	{
		isColumn.set(isColumnValue);
	}
	public int getIsColumn()
	{
		return isColumn.get();
	}
}
