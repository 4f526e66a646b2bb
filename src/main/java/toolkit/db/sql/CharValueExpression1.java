package toolkit.db.sql;

/**
 * The continuation of a character value expression: "||", a character factor and the next
 * continuation.
 */
public class CharValueExpression1 {
	public CharFactor cf = null;
	public CharValueExpression1 charVal1 = null;

	public String toString() {
		String s = "||" + cf.toString();
		if (charVal1 != null)
			s += charVal1.toString();
		return s;
	}

	/**
	 * In a formula strings are joined with "+".
	 */
	public String toFmlString() {
		String s = "+" + cf.toFmlString();
		if (charVal1 != null)
			s += charVal1.toFmlString();
		return s;
	}

	public boolean isLocal(NameFinder nf) {
		boolean local = cf.isLocal(nf);
		if (charVal1 != null)
			local |= charVal1.isLocal(nf);
		return local;
	}
}
