package jet.textobj.rtf;

/**
 * Token kinds of the raw RTF lexer, as RTFRawLexerTokenManager.finishToken hands them on.
 */
public interface RTFRawLexerConstants {
    int EOF = 0;
    int SEMICOLON = 1;
    int TEXT = 2;
    int GROUP_START = 3;
    int GROUP_END = 5;
    int KEYWORD = 6;

    int DEFAULT = 0;
}
