package guitools.psql;

import toolkit.db.PsqlSelColumn;

/**
 * Told when columns are added to or removed from the query of a designer, or a join is removed.
 */
public interface PsqlQueryChangeListener {
	public void addedColumn(PsqlSelColumn col, PSQL psql);
	public void removedColumn(PsqlSelColumn col, PSQL psql);
	public void removedJoin(JoinLine join, PSQL psql);
}
