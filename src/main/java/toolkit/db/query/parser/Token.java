package toolkit.db.query.parser;

/**
 * A token read by SQLSearchConditionParserTokenManager: its kind, text and position.
 */
public class Token {
	public int kind;
	public int beginLine, beginColumn, endLine, endColumn;
	public String image;
	public Token next;
	public Token specialToken;

	public String toString() {
		return image;
	}

	public static final Token newToken(int ofKind) {
		return new Token();
	}
}
