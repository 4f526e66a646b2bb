/*
 * Stand-in for com.etymon.pj.object.PjDictionary (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class PjDictionary extends PjObject {
	Hashtable h;

	public PjDictionary() {
		this(new Hashtable());
	}

	public PjDictionary(Hashtable h) {
		this.h = h;
	}

	public Hashtable getHashtable() {
		return h;
	}

	public void add(PjName key, PjObject value) {
		h.put(key, value);
	}

	public PjObject get(PjName key) {
		return (PjObject) h.get(key);
	}

	protected void set(String key, PjObject value) {
		if (value == null)
			h.remove(new PjName(key));
		else
			h.put(new PjName(key), value);
	}

	public void write(ByteArrayOutputStream out) throws IOException {
		print(out, "<<");
		// Type first, the way readers expect it, then the rest.
		PjObject type = (PjObject) h.get(PjName.TYPE);
		if (type != null) {
			print(out, "/Type ");
			type.write(out);
		}
		for (Enumeration e = h.keys(); e.hasMoreElements();) {
			PjName k = (PjName) e.nextElement();
			if (k.equals(PjName.TYPE))
				continue;
			print(out, "\n");
			k.write(out);
			print(out, " ");
			((PjObject) h.get(k)).write(out);
		}
		print(out, ">>");
	}
}
