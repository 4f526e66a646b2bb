/*
 * Stand-in for com.etymon.pj.object.PjResources (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

public class PjResources extends PjDictionary {
	public void setProcSet(PjObject p) {
		set("ProcSet", p);
	}

	public void setFont(PjObject p) {
		set("Font", p);
	}

	public void setXObject(PjObject p) {
		set("XObject", p);
	}
}
