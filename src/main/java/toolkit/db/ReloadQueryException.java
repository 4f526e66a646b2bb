package toolkit.db;

/**
 * Thrown when a query must be loaded again (its tables or columns changed).
 */
public class ReloadQueryException extends Exception {
	public ReloadQueryException() {
		super();
	}

	public ReloadQueryException(String msg) {
		super(msg);
	}
}
