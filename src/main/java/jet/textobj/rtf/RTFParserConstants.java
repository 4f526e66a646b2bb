package jet.textobj.rtf;

/**
 * Token kinds that RTFParser consumes. RTFLexer gives each keyword its kind: a destination
 * keyword after an opening brace is DEST, a keyword that makes an object is OBJ, and the font
 * number that starts a font table entry is FONTNUM.
 */
public interface RTFParserConstants {
    int EOF = 0;
    int SEMICOLON = 1;
    int TEXT = 2;
    int GROUP_START = 3;
    int DEST = 4;
    int GROUP_END = 5;
    int KEYWORD = 6;
    int OBJ = 7;
    int FONTNUM = 8;
    int RTF_START = 9;
    int RTF_KEYWORD = 10;
    int RTF_END = 11;

    String[] tokenImage = {
        "<EOF>",
        "\";\"",
        "<TEXT>",
        "\"{\"",
        "<DEST>",
        "\"}\"",
        "<KEYWORD>",
        "<OBJ>",
        "<FONTNUM>",
        "\"{\"",
        "\"\\\\rtf\"",
        "\"}\"",
    };
}
