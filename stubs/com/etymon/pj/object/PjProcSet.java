/*
 * Stand-in for com.etymon.pj.object.PjProcSet (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.util.Vector;

public class PjProcSet extends PjArray {
	public PjProcSet(Vector v) {
		super(v);
	}
}
