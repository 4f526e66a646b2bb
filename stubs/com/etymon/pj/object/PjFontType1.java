/*
 * Stand-in for com.etymon.pj.object.PjFontType1 (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

public class PjFontType1 extends PjFontDictionary {
	public PjFontType1() {
		super("Type1");
	}
}
