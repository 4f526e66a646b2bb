package jet.textobj.rtf;

/**
 * One token of the RTF input.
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

    /**
     * A keyword (kind 6) becomes a KwdToken, which parses its name and parameter.
     */
    public static final Token newToken(int ofKind) {
        switch (ofKind) {
            case 6:
                return new KwdToken();
            default:
                return new Token();
        }
    }
}
