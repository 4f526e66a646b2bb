package toolkit.db.sql;

/**
 * A subquery of a search condition, named @queryname; the NameFinder finds the query and gives
 * its statement.
 */
public class Subquery extends MappingName {
	Object query = null;
	boolean bFileQuery = false;

	public void setQuery(Object query) {
		this.query = query;
	}

	public Object getQuery() {
		return query;
	}

	public void setIsFileQuery(boolean b) {
		bFileQuery = b;
	}

	public boolean isFileQuery() {
		return bFileQuery;
	}

	/**
	 * Prepares the query through the finder; a subquery is run by the server, never locally.
	 */
	public boolean isLocal(NameFinder nf) {
		this.nf = nf;
		nf.prepareSubquery(this);
		return false;
	}

	public String toString() {
		String stmt = nf == null ? null : nf.getResolvedStatement(this);
		if (stmt == null)
			return "@" + name;
		return "( " + stmt + " )";
	}

	public String toFmlString() {
		return "@" + fmlName(name);
	}
}
