package toolkit.db.api;

/**
 * A plug-in that writes the SQL statement of a catalog query from its description (QueryInfo).
 */
public interface SQLStmtCreator {
	/**
	 * The SQL statement to run for the query.
	 */
	public String getSQLStmt(QueryInfo queryInfo);
}
