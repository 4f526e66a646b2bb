/*
 * Stand-in for com.etymon.pj.object.PjNumber (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;

public class PjNumber extends PjObject {
	public static final PjNumber ZERO = new PjNumber(0);
	float value;

	public PjNumber(float value) {
		this.value = value;
	}

	public PjNumber(int value) {
		this.value = value;
	}

	public int getInt() {
		return (int) value;
	}

	public float getFloat() {
		return value;
	}

	public void write(ByteArrayOutputStream out) {
		if (value == (int) value)
			print(out, Integer.toString((int) value));
		else
			print(out, new java.math.BigDecimal(Float.toString(value)).toPlainString());
	}

	public boolean equals(Object o) {
		return (o instanceof PjNumber) && ((PjNumber) o).value == value;
	}

	public int hashCode() {
		return Float.floatToIntBits(value);
	}
}
