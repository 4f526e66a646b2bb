package jet.universe.psql;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The stored form of a search condition of a selected column, at its row of the criteria grid.
 */
public class JetPsqlCondition extends JetObject {
	public JetString cond = new JetString(this, "condition");
	public JetNumber row = new JetNumber(this, "row");

	public JetPsqlCondition() {
	}

	public JetPsqlCondition(String condition, int row) {
		cond.set(condition);
		this.row.set(row);
	}

	public String getInstancePrefix() {
		return "PsqlCondition";
	}
}
