/*
 * Stand-in for com.etymon.pj.object.PjFontType0 (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

public class PjFontType0 extends PjFontDictionary {
	public static final PjName ENCODING_GB = new PjName("UniGB-UCS2-H");
	public static final PjName ENCODING_MS950 = new PjName("ETen-B5-H");

	public PjFontType0() {
		super("Type0");
	}

	public void setDescendantFonts(PjArray a) {
		set("DescendantFonts", a);
	}
}
