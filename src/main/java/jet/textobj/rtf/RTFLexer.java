package jet.textobj.rtf;

import java.util.Vector;

import jet.textobj.Kwd;

/**
 * Hands the tokens of the raw lexer on to RTFParser with the kinds that the parser expects:
 * a known destination keyword right after an opening brace is a destination (kind 4), the font
 * number is the start of a font table entry (kind 8) while the parser does not ignore it, a hex
 * character is text. Keywords that are not in the keyword table are dropped, and so are groups
 * of unknown destinations (marked by \* or named in skipDests).
 */
public class RTFLexer implements TokenManager {
    /** the parser, set by RTFParser, whose ignore flag decides the kind of the font number */
    public RTFParser parser;

    RTFRawLexerTokenManager raw;
    Vector pending = new Vector();
    /** characters still to be skipped after a unicode character */
    int skipChars = 0;

    static final String[] skipDests = {
        "info", "stylesheet", "header", "footer", "headerl", "headerr", "headerf",
        "footerl", "footerr", "footerf", "listtable", "listoverridetable", "pntext", "nonshppict",
    };

    public RTFLexer(RTFRawLexerTokenManager raw) {
        this.raw = raw;
    }

    Token nextRaw() {
        if (pending.size() > 0) {
            Token t = (Token)pending.elementAt(0);
            pending.removeElementAt(0);
            return t;
        }
        return raw.getNextToken();
    }

    public Token getNextToken() {
        while (true) {
            Token t = nextRaw();
            if (skipChars > 0 && t.kind == 2) {
                // the replacement of a unicode character
                skipChars--;
                if (t instanceof KwdToken)
                    continue;
                if (t.image.length() <= 1)
                    continue;
                t.image = t.image.substring(1);
            }
            if (t instanceof KwdToken) {
                KwdToken k = (KwdToken)t;
                if (k.getId() == 945) {
                    // the unicode character is already text; one replacement character follows
                    skipChars = 1;
                    return k;
                }
                if (k.kind == 6 && k.getId() == 12) {
                    k.kind = 2;
                    return k;
                }
                if (k.kind == 6 && !k.isKnown())
                    continue;
                adjustyKwdTokenKind(k);
                return k;
            }
            if (t.kind == 3) {
                Token n = nextRaw();
                if (n instanceof KwdToken && isSkipped((KwdToken)n)) {
                    skipGroup();
                    continue;
                }
                if (n instanceof KwdToken && ((KwdToken)n).isType(Kwd.tDest))
                    n.kind = 4;
                pending.insertElementAt(n, 0);
            }
            return t;
        }
    }

    boolean isSkipped(KwdToken k) {
        if (k.isType(Kwd.tDest))
            return false;
        if (k.isExt)
            return true;
        for (int i = 0; i < skipDests.length; i++)
            if (skipDests[i].equals(k.getImg()))
                return true;
        return false;
    }

    /** Reads up to the brace that closes the group just opened. */
    void skipGroup() {
        int depth = 1;
        while (depth > 0) {
            Token t = nextRaw();
            if (t.kind == 0) {
                pending.insertElementAt(t, 0);
                return;
            }
            if (t.kind == 3)
                depth++;
            else if (t.kind == 5)
                depth--;
        }
    }

    /** Gives a keyword token its kind for the parser's current ignore flag. */
    public void adjustyKwdTokenKind(KwdToken k) {
        if (k.kind != 6 && k.kind != 8)
            return;
        if (k.isType(Kwd.tFontNum) && parser != null && !parser.isIgnore)
            k.kind = 8;
        else
            k.kind = 6;
    }
}
