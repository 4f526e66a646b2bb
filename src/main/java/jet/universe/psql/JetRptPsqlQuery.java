package jet.universe.psql;

import jet.controls.JetString;

/**
 * The stored form of a catalog query: the visual query and the name of its connection.
 */
public class JetRptPsqlQuery extends JetPsqlQuery {
	public JetString connection = new JetString(this, "connection");

	public JetRptPsqlQuery() {
		super();
	}

	public String getInstancePrefix() {
		return "PSQLQuery";
	}
}
