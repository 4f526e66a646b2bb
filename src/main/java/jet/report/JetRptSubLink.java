/*
 * Links one main-report column to one subreport column through a comparison operator and renders
 * as "name(main op sub)".
 */
package jet.report;

import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.util.DbValueComparer;

/** set the link of subreport and mainreport */
public class JetRptSubLink extends JetRptObject
{
	/** in mainreport*/
	public JetString mainColumn = new JetColumnName(this, "MainColumn");

	public JetString subColumn = new JetString(this, "SubColumn");
	
	/**
	 * Holds the operator text. The default constructor starts it at the first entry of
	 * DbValueComparer.strOper.
	 */
	public JetString operator = new JetString(this, "Operator");

	public String toString()
	{
		return super.toString() + "("
		        + mainColumn + " "
		        + operator + " "
		        + subColumn + ")" ;
	}
	public JetRptSubLink()
	{
		operator.set(DbValueComparer.strOper[0]);
	}
	/**
	 * The given operator is used as is. The default operator is not applied here.
	 */
	public JetRptSubLink(String main, String oper, String sub)
	{
		this.mainColumn.set(main);
		this.operator.set(oper);
		this.subColumn.set(sub);
	}
	public String getInstancePrefix()
	{
		return "SubLink";
	}
    /**
     * Links are excluded from browsing.
     */
    public boolean canBeBrowse() {return false;}
}
