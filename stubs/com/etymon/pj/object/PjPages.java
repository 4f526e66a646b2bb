/*
 * Stand-in for com.etymon.pj.object.PjPages (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.util.Vector;

public class PjPages extends PjPagesNode {
	Vector kids = new Vector();

	public PjPages() {
		add(PjName.TYPE, new PjName("Pages"));
		set("Kids", new PjArray(kids));
		set("Count", PjNumber.ZERO);
	}

	public Vector getKids() {
		return kids;
	}

	public void addKid(PjReference page) {
		kids.addElement(page);
		set("Count", new PjNumber(kids.size()));
	}
}
