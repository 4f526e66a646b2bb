/*
 * Stores the name of a union's query and its UNION ALL flag, which the one-argument constructor
 * copies from a PsqlUnion.
 */
package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlUnion;

/**
 * The stored form of a union of a visual query.
 */
public class JetPsqlUnion extends JetObject {
	public JetString unionQueryName = new JetString(this, "unionQueryName");
	public JetBoolean bUnionAll = new JetBoolean(this, "isUnionAll");

	public JetPsqlUnion() {
	}

	public JetPsqlUnion(PsqlUnion union) {
		unionQueryName.set(union.getUnionQuery());
		bUnionAll.set(union.isUnionAll());
	}

	public String getInstancePrefix() {
		return "PSQLUnin";
	}
}
