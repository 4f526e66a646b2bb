package toolkit.db.sql;

/**
 * A name in a search condition (@name, ?name or a column reference). A NameFinder resolves it:
 * type 0 field, 1 formula, 2 parameter, 4 substituted value (paramVal), with obj the catalog
 * object.
 */
public class MappingName {
	public String name = null;
	public int type = 0;
	public Object obj = null;
	public String paramVal = null;
	/** written with a leading '@' */
	public boolean hasAt = false;
	/** written with a leading '?' */
	public boolean isSqlParam = false;
	/** forced to be evaluated locally */
	public boolean toLocal = false;
	/** set by the query when the name stands for a formula without a server value */
	public boolean localId = false;

	protected transient NameFinder nf = null;

	/**
	 * Asks the finder; the name is local when the finder says so or marks it local.
	 */
	public boolean isLocal(NameFinder nf) {
		this.nf = nf;
		boolean local = nf.isLocalName(this);
		return local || toLocal || localId;
	}

	/**
	 * The SQL text: the value of a formula, parameter or substituted name, the finder's text of a
	 * field.
	 */
	public String toString() {
		if ((type == 1 || type == 2 || type == 4) && paramVal != null)
			return paramVal;
		if (nf != null && type == 0) {
			String s = nf.getFieldName(this);
			if (s != null)
				return s;
		}
		return (hasAt ? "@" : (isSqlParam ? "?" : "")) + name;
	}

	/**
	 * The formula text: a substituted value as it is, any other name as @name.
	 */
	public String toFmlString() {
		if (type == 4 && paramVal != null)
			return paramVal;
		return "@" + fmlName(name);
	}

	static String fmlName(String n) {
		if (n == null)
			return "";
		n = SqlTools.removeQuotes(n);
		for (int i = 0; i < n.length(); i++) {
			char c = n.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_')
				return "\"" + n + "\"";
		}
		return n;
	}
}
