/*
 * Stand-in for com.etymon.pj.object.PjFontTrueType (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

public class PjFontTrueType extends PjFontDictionary {
	public PjFontTrueType() {
		super("TrueType");
	}

	public void setFirstChar(int c) {
		set("FirstChar", new PjNumber(c));
	}

	public void setLastChar(int c) {
		set("LastChar", new PjNumber(c));
	}

	public void setWidths(PjArray w) {
		set("Widths", w);
	}

	public void setFontEncoding(PjDictionary enc) {
		set("Encoding", enc);
	}
}
