package jet.universe.psql;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The stored form of one predicate of a condition: logic (to the next predicate, or the prefix of
 * an AND expression's first one), left side, operator and right side.
 */
public class JetPsqlAndCondition extends JetObject {
	public JetString logic = new JetString(this, "logic");
	public JetString left = new JetString(this, "left");
	public JetString operator = new JetString(this, "operator");
	public JetString right = new JetString(this, "right");

	public JetPsqlAndCondition() {
	}

	public JetPsqlAndCondition(String logic, String left, String operator, String right) {
		this.logic.set(logic);
		this.left.set(left);
		this.operator.set(operator);
		this.right.set(right);
	}

	public String getInstancePrefix() {
		return "AndCondition";
	}
}
