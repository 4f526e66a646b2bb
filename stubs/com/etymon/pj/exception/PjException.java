/*
 * Stand-in for com.etymon.pj.exception.PjException (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.exception;

public class PjException extends Exception {
	public PjException(String s) {
		super(s);
	}
}
