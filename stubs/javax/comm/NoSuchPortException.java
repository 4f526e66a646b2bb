/*
 * Stand-in for javax.comm.NoSuchPortException (Java Communications API, not served).
 */
package javax.comm;

public class NoSuchPortException extends Exception {
	public NoSuchPortException() {
	}

	public NoSuchPortException(String s) {
		super(s);
	}
}
