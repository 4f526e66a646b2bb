package toolkit.db.sql;

/**
 * The continuation of a term: an operator ("*" or "/"), a factor and the next continuation.
 */
public class Term1 {
	public String sign = null;
	public Factor fct = null;
	public Term1 term1 = null;

	public String toString() {
		String s = sign + fct.toString();
		if (term1 != null)
			s += term1.toString();
		return s;
	}

	public String toFmlString() {
		String s = sign + fct.toFmlString();
		if (term1 != null)
			s += term1.toFmlString();
		return s;
	}

	public boolean isLocal(NameFinder nf) {
		boolean local = fct.isLocal(nf);
		if (term1 != null)
			local |= term1.isLocal(nf);
		return local;
	}
}
