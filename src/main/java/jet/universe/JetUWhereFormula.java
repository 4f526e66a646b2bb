package jet.universe;

import jet.controls.JetObject;

/**
 * The where formula of a query or of a hierarchical data source: a formula that filters the
 * records. It lives under its data source, not directly under the database.
 */
public class JetUWhereFormula extends JetUFormula
{
	public JetUWhereFormula()
	{
	}

	public JetUWhereFormula(String name, String desc, String expr)
	{
		super(name, desc, expr);
	}

	public String getInstancePrefix()
	{
		return "WhereFormula";
	}

	/**
	 * The database of the data source the formula belongs to.
	 */
	public JetUDatabase getDatabase()
	{
		Object p = getParent();
		if (p instanceof JetUDatabase)
			return (JetUDatabase) p;
		if (p instanceof JetUDBTreeNode)
			return ((JetUDBTreeNode) p).getDatabase();
		return null;
	}

	/**
	 * An unattached copy with the same properties.
	 */
	public JetUWhereFormula cloneEntity()
	{
		JetUWhereFormula f = new JetUWhereFormula(getResourceName(), getDesc(), getExpression());
		JetObject.copyProperties(f, this);
		return f;
	}
}
