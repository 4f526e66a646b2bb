/*
 * Stand-in for com.etymon.pj.object.PjReference (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;

public class PjReference extends PjObject {
	PjNumber obj;
	PjNumber gen;

	public PjReference(PjNumber obj) {
		this(obj, PjNumber.ZERO);
	}

	public PjReference(PjNumber obj, PjNumber gen) {
		this.obj = obj;
		this.gen = gen;
	}

	public PjNumber getObjNumber() {
		return obj;
	}

	public void write(ByteArrayOutputStream out) {
		print(out, obj.getInt() + " " + gen.getInt() + " R");
	}

	public boolean equals(Object o) {
		return (o instanceof PjReference) && ((PjReference) o).obj.equals(obj);
	}

	public int hashCode() {
		return obj.hashCode();
	}
}
