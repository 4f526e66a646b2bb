/*
 * Builds a catalog exception whose message comes from a table indexed by error code, with the
 * optional info appended after a colon. The code and info are also kept for callers to read.
 */
package jet.bean;

/**
 * A failure of the catalog bean JRCatalog, by code: the code names what went wrong, the info
 * (when given) is the cause's message.
 */
public class JRCatalogException extends Exception {

	/**
	 * Codes index this array by position, so entries must not be reordered or removed.
	 */
	static final String[] MESSAGES = {
		"The environment is not valid",				// 0
		"No catalog name is given",					// 1
		"The catalog could not be created",			// 2
		"The catalog could not be read",			// 3
		"The catalog could not be written",			// 4
		"No catalog is open",						// 5
		"The name is not valid",					// 6
		"No where portion has this name",			// 7
		"The data source has a connection already",	// 8
		"The connection name is not valid",			// 9
		"The connection to the database failed",	// 10
		"The file query name is not valid",			// 11
		"The file query is not valid",				// 12
		"The data source has no connection",		// 13
		"No file query has this name",				// 14
		"The tables could not be added",			// 15
		"No user or password is given",				// 16
		"Only tables and views can be added",		// 17
		"The data source could not be found",		// 18
		"The user data source failed",				// 19
	};

	int code;
	String info;

	public JRCatalogException(int code) {
		this(code, null);
	}

	public JRCatalogException(int code, String info) {
		// The message is built by a static helper because the super call must come before any
		// field is set.
		super(message(code, info));
		this.code = code;
		this.info = info;
	}

	static String message(int code, String info) {
		// Code 5 with no info gives "No catalog is open"; an out-of-range code 25 with info "x"
		// gives "Catalog error 25: x".
		String m = code >= 0 && code < MESSAGES.length ? MESSAGES[code] : "Catalog error " + code;
		return info == null ? m : m + ": " + info;
	}

	public int getErrorCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}
}
