/*
 * Stand-in for com.etymon.pj.object.PjPage (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.util.Vector;

public class PjPage extends PjPagesNode {
	public PjPage() {
		add(PjName.TYPE, new PjName("Page"));
	}

	/**
	 * The first content stream is set as is; more make an array.
	 */
	public void addContents(PjReference ref) {
		PjObject old = get(new PjName("Contents"));
		if (old == null)
			set("Contents", ref);
		else if (old instanceof PjArray)
			((PjArray) old).getVector().addElement(ref);
		else {
			Vector v = new Vector();
			v.addElement(old);
			v.addElement(ref);
			set("Contents", new PjArray(v));
		}
	}
}
