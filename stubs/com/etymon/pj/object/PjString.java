/*
 * Stand-in for com.etymon.pj.object.PjString (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;

public class PjString extends PjObject {
	String s;

	public PjString(String s) {
		this.s = s;
	}

	public void write(ByteArrayOutputStream out) {
		StringBuffer sb = new StringBuffer("(");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(' || c == ')' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		print(out, sb.append(')').toString());
	}
}
