package toolkit.db.sql;

/**
 * rowVal1 [NOT] BETWEEN rowVal2 AND rowVal3.
 */
public class PredicateBetween {
	public boolean bNot = false;
	public RowValueConstructor rowVal1 = null;
	public RowValueConstructor rowVal2 = null;
	public RowValueConstructor rowVal3 = null;

	public String toString() {
		return rowVal1.toString() + (bNot ? " NOT" : "") + " BETWEEN " + rowVal2.toString() + " AND " + rowVal3.toString();
	}

	/**
	 * The formula form compares both bounds: (a >= b && a <= c), negated with " !".
	 */
	public String toFmlString() {
		String a = rowVal1.toFmlString();
		return (bNot ? " !" : "") + "(" + a + ">=" + rowVal2.toFmlString() + " && " + a + "<=" + rowVal3.toFmlString() + ")";
	}

	public boolean isLocal(NameFinder nf) {
		boolean local = rowVal1.isLocal(nf);
		local |= rowVal2.isLocal(nf);
		local |= rowVal3.isLocal(nf);
		return local;
	}
}
