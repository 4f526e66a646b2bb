/*
 * Copies a PsqlJoin into stored properties and back. The one-argument constructor reads the table
 * and column indices, the column names, the operator, the outer-join value and the SQL-92 and
 * self-join flags; makePsqlJoin sets the same values on a new PsqlJoin. Tables and columns travel
 * only as indices and names, which must still match the query's tables when the join is rebuilt.
 */
package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlJoin;

/**
 * The stored form of a join: the indices of its tables and columns in the query, operator and
 * kind.
 */
public class JetPsqlJoin extends JetObject {
	public JetNumber idxTblFrom = new JetNumber(this, "tableFrom");
	public JetNumber idxTblTo = new JetNumber(this, "tableTo");
	public JetNumber idxColFrom = new JetNumber(this, "columnFrom");
	public JetNumber idxColTo = new JetNumber(this, "columnTo");
	public JetString sColFrom = new JetString(this, "columnNameFrom");
	public JetString sColTo = new JetString(this, "columnNameTo");
	public JetString operator = new JetString(this, "operator");
	public JetNumber outerJoin = new JetNumber(this, "outerJoin");
	public JetBoolean sql92 = new JetBoolean(this, "isSql92", true);
	public JetBoolean selfJoin = new JetBoolean(this, "isSelfJoin");

	public JetPsqlJoin() {
	}

	public JetPsqlJoin(PsqlJoin join) {
		idxTblFrom.set(join.idxTblFrom);
		idxTblTo.set(join.idxTblTo);
		idxColFrom.set(join.idxColFrom);
		idxColTo.set(join.idxColTo);
		sColFrom.set(join.sColFrom);
		sColTo.set(join.sColTo);
		operator.set(join.getOperator());
		outerJoin.set(join.getOuterJoin());
		sql92.set(join.isSql92());
		selfJoin.set(join.isSelfJoin());
	}

	public String getInstancePrefix() {
		return "PsqlJoin";
	}

	/**
	 * The join this object stores; its tables and columns are resolved from the indices later.
	 */
	public PsqlJoin makePsqlJoin(int ver) {
		PsqlJoin j = new PsqlJoin();
		j.idxTblFrom = idxTblFrom.get();
		j.idxTblTo = idxTblTo.get();
		j.idxColFrom = idxColFrom.get();
		j.idxColTo = idxColTo.get();
		j.sColFrom = sColFrom.get();
		j.sColTo = sColTo.get();
		// The operator is written straight to the strOperator field, while the constructor read it
		// through getOperator.
		j.strOperator = operator.get();
		j.setOuterJoin(outerJoin.get());
		j.setSql92(sql92.get());
		j.setSelfJoin(selfJoin.get());
		return j;
	}
}
