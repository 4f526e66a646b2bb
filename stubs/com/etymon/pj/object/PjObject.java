/*
 * Stand-in for com.etymon.pj.object.PjObject (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A PDF object that writes itself in PDF syntax.
 */
public abstract class PjObject {
	public abstract void write(ByteArrayOutputStream out) throws IOException;

	protected static void print(ByteArrayOutputStream out, String s) {
		for (int i = 0; i < s.length(); i++)
			out.write((byte) s.charAt(i));
	}

	public String toString() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			write(out);
		} catch (IOException e) {
			return super.toString();
		}
		return new String(out.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
	}
}
