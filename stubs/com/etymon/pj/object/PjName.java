/*
 * Stand-in for com.etymon.pj.object.PjName (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;

public class PjName extends PjObject {
	public static final PjName TYPE = new PjName("Type");
	public static final PjName SUBTYPE = new PjName("Subtype");
	public static final PjName NAME = new PjName("Name");
	public static final PjName XOBJECT = new PjName("XObject");
	public static final PjName FILTER = new PjName("Filter");
	public static final PjName LENGTH = new PjName("Length");
	public static final PjName IMAGEC = new PjName("ImageC");
	public static final PjName ENCODING = new PjName("Encoding");
	public static final PjName FONT = new PjName("Font");
	String name;

	public PjName(String name) {
		this.name = name;
	}

	public String getString() {
		return name;
	}

	public void write(ByteArrayOutputStream out) {
		StringBuffer sb = new StringBuffer("/");
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c <= ' ' || c > '~' || "#()<>[]{}/%".indexOf(c) >= 0) {
				String h = Integer.toHexString(c & 0xff);
				sb.append('#').append(h.length() < 2 ? "0" + h : h);
			} else
				sb.append(c);
		}
		print(out, sb.toString());
	}

	public boolean equals(Object o) {
		return (o instanceof PjName) && ((PjName) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}
}
