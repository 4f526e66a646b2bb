package jet.universe.psql;

import toolkit.db.PsqlJoin;
import toolkit.db.TableIntf;

/**
 * A join with the two query tables it links.
 */
public class JoinedTable {
	PsqlJoin pj;
	TableIntf from;
	TableIntf to;

	public JoinedTable(PsqlJoin pj, TableIntf from, TableIntf to) {
		this.pj = pj;
		this.from = from;
		this.to = to;
	}
}
