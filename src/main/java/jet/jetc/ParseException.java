/*
 * Describes a parse failure, either with a fixed message or, through the token constructor, with
 * the offending token and the token sequences that would have been accepted. In the token form,
 * getMessage builds its text on each call from currentToken, expectedTokenSequences and
 * tokenImage, escaping token images with add_escapes. The fields are public, so the message
 * reflects whatever they hold at the time it is requested.
 */
package jet.jetc;

public class ParseException extends Exception {

    /**
     * super("") leaves the plain message empty; specialConstructor makes getMessage build the
     * detailed report instead.
     */
    public ParseException(Token currentTokenVal, int expectedTokenSequencesVal[][], String tokenImageVal[]) {
        super("");
        specialConstructor = true;
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    public ParseException() {
        specialConstructor = false;
    }

    public ParseException(String message) {
        super(message);
        specialConstructor = false;
    }

    public String getMessage() {
        if (!specialConstructor)
            return super.getMessage();
        String expected = "";
        int maxSize = 0;
        // maxSize becomes the length of the longest expected sequence, which limits how many
        // actual tokens are echoed; sequences {4} and {6,9} give maxSize 2.
        for (int i = 0; i < expectedTokenSequences.length; i++) {
            if (maxSize < expectedTokenSequences[i].length)
                maxSize = expectedTokenSequences[i].length;
            for (int j = 0; j < expectedTokenSequences[i].length; j++)
                expected = expected + tokenImage[expectedTokenSequences[i][j]] + " ";

            // A sequence whose last kind is not 0 continues past what is listed, so it is marked
            // with "...".
            if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0)
                expected = expected + "...";
            expected = expected + eol + "    ";
        }

        String retval = "Encountered \"";
        Token tok = currentToken.next;
        for (int i = 0; i < maxSize; i++) {
            if (i != 0)
                retval = retval + " ";
            // Kind 0 is printed as tokenImage[0] and ends the echo, since no token follows it.
            if (tok.kind == 0) {
                retval = retval + tokenImage[0];
                break;
            }
            retval = retval + add_escapes(tok.image);
            tok = tok.next;
        }

        // The position reported is that of the first unexpected token, currentToken.next, not of
        // currentToken itself.
        retval = retval + "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn;
        retval = retval + "." + eol;
        if (expectedTokenSequences.length == 1)
            retval = retval + "Was expecting:" + eol + "    ";
        else
            retval = retval + "Was expecting one of:" + eol + "    ";
        retval = retval + expected;
        return retval;
    }

    protected String add_escapes(String str) {
        StringBuffer retval = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
            switch (str.charAt(i)) {
            // NUL characters are dropped rather than escaped.
            case '\0':
                break;

            case '\b':
                retval.append("\\b");
                break;

            case '\t':
                retval.append("\\t");
                break;

            case '\n':
                retval.append("\\n");
                break;

            case '\f':
                retval.append("\\f");
                break;

            case '\r':
                retval.append("\\r");
                break;

            case '"':
                retval.append("\\\"");
                break;

            case '\'':
                retval.append("\\'");
                break;

            case '\\':
                retval.append("\\\\");
                break;

            default:
                char ch;
                if ((ch = str.charAt(i)) < ' ' || ch > '~') {
                    String s = "0000" + Integer.toString(ch, 16);
                    retval.append("\\u" + s.substring(s.length() - 4, s.length()));
                } else {
                    retval.append(ch);
                }
                break;
            }

        return retval.toString();
    }

    protected boolean specialConstructor;
    public Token currentToken;
    public int expectedTokenSequences[][];
    public String tokenImage[];
    protected String eol = System.getProperty("line.separator", "\n");
}
