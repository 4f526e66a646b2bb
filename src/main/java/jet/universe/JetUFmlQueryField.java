package jet.universe;

import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * A query field that shows a catalog formula; the select column carries the formula's name.
 */
public class JetUFmlQueryField extends JetUQueryField
{
	public JetString formulaName = new JetString(this, "FormulaName");

	public JetUFmlQueryField()
	{
	}

	public JetUFmlQueryField(String name, String desc, PsqlSelColumn col)
	{
		super(name, desc, col);
		formulaName.set(col.getName());
	}

	public String getFomulaName()
	{
		return formulaName.get();
	}

	/**
	 * The formula of the query's database, or null.
	 */
	public JetUFormula getFormula()
	{
		JetUDatabase db = getDatabase();
		return db == null ? null : db.getFormulaByResourceName(getFomulaName());
	}

	public String getInstancePrefix()
	{
		return "FmlQueryField";
	}
}
