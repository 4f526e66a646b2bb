/*
 * Stand-in for com.etymon.pj.object.PjRectangle (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

import java.io.ByteArrayOutputStream;

public class PjRectangle extends PjObject {
	PjNumber llx = PjNumber.ZERO, lly = PjNumber.ZERO, urx = PjNumber.ZERO, ury = PjNumber.ZERO;

	public void setLowerLeftX(PjNumber n) {
		llx = n;
	}

	public void setLowerLeftY(PjNumber n) {
		lly = n;
	}

	public void setUpperRightX(PjNumber n) {
		urx = n;
	}

	public void setUpperRightY(PjNumber n) {
		ury = n;
	}

	public void write(ByteArrayOutputStream out) {
		print(out, "[");
		llx.write(out);
		print(out, " ");
		lly.write(out);
		print(out, " ");
		urx.write(out);
		print(out, " ");
		ury.write(out);
		print(out, "]");
	}
}
