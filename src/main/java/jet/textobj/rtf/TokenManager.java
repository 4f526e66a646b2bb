package jet.textobj.rtf;

/**
 * A source of tokens for RTFParser.
 */
public interface TokenManager {
    public Token getNextToken();
}
