package toolkit.db.sql;

/**
 * A comparison operator: type 0 "=", 1 "<>", 2 "<", 3 ">", 4 "<=", 5 ">=", with the outer join
 * marks written before (loj) or after (roj) it.
 */
public class CompOprt {
	public int type = 0;
	public String str = null;
	public String loj = null;
	public String roj = null;

	static final String[] SQL = { "=", "<>", "<", ">", "<=", ">=" };
	static final String[] FML = { "==", "!=", "<", ">", "<=", ">=" };

	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (loj != null)
			sb.append(loj);
		sb.append(str != null ? str : SQL[type]);
		if (roj != null)
			sb.append(roj);
		return sb.toString();
	}

	public String toFmlString() {
		return FML[type];
	}

	/**
	 * The operator as a scan-table-weight entry holds it: the plain SQL operator.
	 */
	public String toSTWString() {
		return SQL[type];
	}
}
