package jet.universe.psql;

/**
 * Thrown when the statement of a file query can not be used.
 */
public class BadFileQueryException extends Exception {
	public BadFileQueryException() {
		super();
	}

	public BadFileQueryException(String msg) {
		super(msg);
	}
}
