package toolkit.db.sql;

/**
 * Resolves the names a search condition uses: whether a name is evaluated locally (by the report)
 * or by the database server, its SQL text, parameter values and subqueries.
 */
public interface NameFinder {
	/** true when the name must be evaluated locally; may fill in the name's type, obj and value */
	public boolean isLocalName(MappingName mn);

	/** the SQL text of the name */
	public String getFieldName(MappingName mn);

	/** the value of a parameter as SQL text */
	public String getParameterValue(String paramName);

	/** looks up the query the subquery names and prepares it */
	public Object prepareSubquery(Subquery sq);

	/** the SQL statement of a prepared subquery */
	public String getResolvedStatement(Subquery sq);
}
