/*
 * Stand-in for com.etymon.pj.object.PjCIDFontType0 (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

public class PjCIDFontType0 extends PjFontDictionary {
	public PjCIDFontType0() {
		super("CIDFontType0");
	}

	public void setCIDSystemInfo(PjObject info) {
		set("CIDSystemInfo", info);
	}
}
