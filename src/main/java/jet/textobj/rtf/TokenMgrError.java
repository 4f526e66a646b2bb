/*
 * Error thrown for a lexical fault in the RTF input. errorCode holds the reason, one of the four
 * constants below.
 */
package jet.textobj.rtf;

/**
 * A lexical error in the RTF input.
 */
public class TokenMgrError extends Error {
    static final int LEXICAL_ERROR = 0;
    static final int STATIC_LEXER_ERROR = 1;
    static final int INVALID_LEXICAL_STATE = 2;
    static final int LOOP_DETECTED = 3;

    int errorCode;

    public TokenMgrError() {
    }

    public TokenMgrError(String message, int reason) {
        super(message);
        errorCode = reason;
    }

    /**
     * The message gives the position, then either <EOF> or the offending character with its
     * numeric code, then the text read before it.
     */
    public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
                         String errorAfter, char curChar, int reason) {
        this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
             + (EOFSeen ? "<EOF> " : ("\"" + curChar + "\"") + " (" + (int)curChar + "), ")
             + "after : \"" + errorAfter + "\"", reason);
    }
}
