/*
 * Stand-in for com.etymon.pj.object.PjFontDictionary (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

/**
 * Base of the font dictionaries.
 */
public abstract class PjFontDictionary extends PjDictionary {
	protected PjFontDictionary(String subtype) {
		add(PjName.TYPE, PjName.FONT);
		add(PjName.SUBTYPE, new PjName(subtype));
	}

	public void setBaseFont(PjName name) {
		set("BaseFont", name);
	}

	public void setEncoding(PjObject enc) {
		set("Encoding", enc);
	}

	public void setFontDescriptor(PjObject fd) {
		set("FontDescriptor", fd);
	}
}
