package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetVector;

/**
 * A where formula of a hierarchical data source that also keeps the conditions it was built from.
 */
public class JetUHDSWhereFormula extends JetUWhereFormula
{
	public JetVector conditions = new JetVector(this, "Conditions");

	public JetUHDSWhereFormula()
	{
	}

	public JetUHDSWhereFormula(String name, String desc, String expr, Vector cons)
	{
		super(name, desc, expr);
		fillCondition(cons);
	}

	public String getInstancePrefix()
	{
		return "HDSWhereFormula";
	}

	public Vector getConditions()
	{
		return conditions.get();
	}

	/**
	 * Replaces the conditions with a copy of cons; null clears them.
	 */
	public void fillCondition(Vector cons)
	{
		conditions.set(cons == null ? new Vector() : (Vector) cons.clone());
	}

	public JetUWhereFormula cloneEntity()
	{
		JetUHDSWhereFormula f = new JetUHDSWhereFormula(getResourceName(), getDesc(), getExpression(), getConditions());
		JetObject.copyProperties(f, this);
		return f;
	}
}
