/*
 * Stand-in for com.etymon.pj.object.PjFontDescriptor (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.awt.Rectangle;
import java.util.Vector;

public class PjFontDescriptor extends PjDictionary {
	public PjFontDescriptor() {
		add(PjName.TYPE, new PjName("FontDescriptor"));
	}

	public void setAscent(int v) {
		set("Ascent", new PjNumber(v));
	}

	public void setDescent(int v) {
		set("Descent", new PjNumber(v));
	}

	public void setCapHeight(int v) {
		set("CapHeight", new PjNumber(v));
	}

	public void setFlags(int v) {
		set("Flags", new PjNumber(v));
	}

	public void setItalicAngle(int v) {
		set("ItalicAngle", new PjNumber(v));
	}

	public void setStemV(int v) {
		set("StemV", new PjNumber(v));
	}

	public void setFontName(String name) {
		set("FontName", new PjName(name));
	}

	/**
	 * The box as [x y x+width y+height].
	 */
	public void setFontBBox(Rectangle r) {
		Vector v = new Vector(4);
		v.addElement(new PjNumber(r.x));
		v.addElement(new PjNumber(r.y));
		v.addElement(new PjNumber(r.x + r.width));
		v.addElement(new PjNumber(r.y + r.height));
		set("FontBBox", new PjArray(v));
	}
}
