package jet.universe.psql;

import toolkit.db.sql.CritNode;
import toolkit.db.sql.WCParser;

/**
 * Parses the where clause of a catalog query, resolving its names through the query's
 * RptPsqlNameFinder.
 */
public class WhereClauseParser extends WCParser {
	public WhereClauseParser(int timeout) {
		super(timeout);
	}

	/**
	 * The criteria tree of the condition; with no query the names resolve to nothing.
	 */
	public CritNode parse(RptPsqlQuery query, String condition) {
		return parse(query == null ? null : new RptPsqlNameFinder(query), condition);
	}
}
