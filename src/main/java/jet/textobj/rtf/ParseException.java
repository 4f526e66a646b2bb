/*
 * Carries a grammar error of the RTF parser. The three-argument constructor keeps the last
 * consumed token, the expected kind sequences and the kind images, and builds its message from
 * them.
 */
package jet.textobj.rtf;

/**
 * The RTF input does not follow the grammar of RTFParser.
 */
public class ParseException extends Exception {
    public Token currentToken;
    public int[][] expectedTokenSequences;
    public String[] tokenImage;

    public ParseException() {
    }

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        super(message(currentToken, expectedTokenSequences, tokenImage));
        this.currentToken = currentToken;
        this.expectedTokenSequences = expectedTokenSequences;
        this.tokenImage = tokenImage;
    }

    /**
     * Each expected sequence becomes one line of space-separated images. The reported position is
     * that of the token after currentToken, or the end of currentToken when no token follows.
     */
    static String message(Token currentToken, int[][] expected, String[] tokenImage) {
        StringBuffer exp = new StringBuffer();
        for (int i = 0; i < expected.length; i++) {
            for (int j = 0; j < expected[i].length; j++)
                exp.append(tokenImage[expected[i][j]]).append(' ');
            exp.append("\n    ");
        }
        Token tok = currentToken.next;
        // Kind 0 is EOF, which has no text image, so its name from tokenImage is shown instead.
        String found = tok == null ? "" : (tok.kind == 0 ? tokenImage[0] : tok.image);
        int line = tok == null ? currentToken.endLine : tok.beginLine;
        int column = tok == null ? currentToken.endColumn : tok.beginColumn;
        return "Encountered \"" + found + "\" at line " + line + ", column " + column
               + ".\nWas expecting one of:\n    " + exp;
    }
}
