/*
 * Stand-in for javax.comm.PortInUseException (Java Communications API, not served).
 */
package javax.comm;

public class PortInUseException extends Exception {
	public String currentOwner;

	public PortInUseException(String owner) {
		super("port in use by " + owner);
		currentOwner = owner;
	}
}
