package toolkit.db;

import java.util.Vector;

/**
 * A query whose tables a join builder (JoinsIntf) links: its table links and name pattern.
 */
public interface QueryIntf {
	/** the qualified name pattern of the query's connection */
	public int getQlfOpt();

	/** the TableIntf objects of the query */
	public Vector getTableLinksVector();
}
