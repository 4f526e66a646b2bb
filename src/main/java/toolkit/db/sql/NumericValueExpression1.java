package toolkit.db.sql;

/**
 * The continuation of a numeric value expression: an operator ("+", "-" or "||"), a term and the
 * next continuation.
 */
public class NumericValueExpression1 {
	public String sign = null;
	public Term term = null;
	public NumericValueExpression1 numExp1 = null;

	public String toString() {
		String s = sign + term.toString();
		if (numExp1 != null)
			s += numExp1.toString();
		return s;
	}

	/**
	 * In a formula strings are joined with "+", so "||" becomes "+".
	 */
	public String toFmlString() {
		String s = ("||".equals(sign) ? "+" : sign) + term.toFmlString();
		if (numExp1 != null)
			s += numExp1.toFmlString();
		return s;
	}

	public boolean isLocal(NameFinder nf) {
		boolean local = term.isLocal(nf);
		if (numExp1 != null)
			local |= numExp1.isLocal(nf);
		return local;
	}
}
