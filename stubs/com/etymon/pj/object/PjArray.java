/*
 * Stand-in for com.etymon.pj.object.PjArray (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PjArray extends PjObject {
	Vector v;
	int perLine = 0;

	public PjArray() {
		this(new Vector());
	}

	public PjArray(Vector v) {
		this.v = v;
	}

	/**
	 * perLine: items written on one line before a line break (0 for one line).
	 */
	public PjArray(Vector v, int perLine) {
		this.v = v;
		this.perLine = perLine;
	}

	public Vector getVector() {
		return v;
	}

	public void write(ByteArrayOutputStream out) throws IOException {
		print(out, "[");
		for (int i = 0; i < v.size(); i++) {
			if (i > 0)
				print(out, (perLine > 0 && i % perLine == 0) ? "\n" : " ");
			((PjObject) v.elementAt(i)).write(out);
		}
		print(out, "]");
	}
}
