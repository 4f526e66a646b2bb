/*
 * Stand-in for com.etymon.pj.exception.InvalidPdfObjectException (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.exception;

public class InvalidPdfObjectException extends PjException {
	public InvalidPdfObjectException(String s) {
		super(s);
	}
}
