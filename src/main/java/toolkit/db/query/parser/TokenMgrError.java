package toolkit.db.query.parser;

/**
 * Thrown by QueryParserTokenManager on a character that starts no token.
 */
public class TokenMgrError extends Error {
	static final int LEXICAL_ERROR = 0;

	int errorCode;

	public TokenMgrError() {
	}

	public TokenMgrError(String message, int reason) {
		super(message);
		errorCode = reason;
	}

	public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
		this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
			+ (EOFSeen ? "<EOF> " : ("\"" + curChar + "\"") + " (" + (int) curChar + "), ") + "after : \"" + errorAfter + "\"", reason);
	}
}
