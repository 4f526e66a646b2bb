package toolkit.db.sql;

/**
 * A value expression kind ValueExpression can hold; the parser builds none of this kind, so it
 * renders its text as given.
 */
public class StringValueExpression {
	public String text = null;

	public String toString() {
		return text;
	}

	public String toFmlString() {
		return text;
	}

	public boolean isLocal(NameFinder nf) {
		return false;
	}
}
