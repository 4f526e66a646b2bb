/*
 * Stand-in for javax.comm.UnsupportedCommOperationException (Java Communications API, not served).
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {
	public UnsupportedCommOperationException() {
	}

	public UnsupportedCommOperationException(String s) {
		super(s);
	}
}
