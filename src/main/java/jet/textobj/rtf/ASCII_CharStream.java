package jet.textobj.rtf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the RTF bytes as characters (one byte a character) for the lexer, keeping the
 * characters of the token being read so that the lexer can back up and take its image.
 */
public final class ASCII_CharStream {
    InputStream in;
    char[] buf = new char[4096];
    int[] lines = new int[4096];
    int[] columns = new int[4096];
    /** number of characters read into buf */
    int count = 0;
    /** index of the last character handed out, -1 before the first */
    int pos = -1;
    /** index of the first character of the current token */
    int tokenBegin = 0;
    int line, column;
    boolean prevCR = false, prevLF = false;

    public ASCII_CharStream(InputStream in, int startLine, int startColumn) {
        this.in = in;
        line = startLine;
        column = startColumn - 1;
    }

    /** Reads one more byte into buf; false at the end of input. */
    private boolean fill() throws IOException {
        int c = in.read();
        if (c < 0)
            return false;
        if (count == buf.length) {
            // the characters before the current token are not needed any more
            int keep = count - tokenBegin;
            char[] nb = buf.length > keep * 2 ? buf : new char[buf.length * 2];
            int[] nl = buf.length > keep * 2 ? lines : new int[buf.length * 2];
            int[] nc = buf.length > keep * 2 ? columns : new int[buf.length * 2];
            System.arraycopy(buf, tokenBegin, nb, 0, keep);
            System.arraycopy(lines, tokenBegin, nl, 0, keep);
            System.arraycopy(columns, tokenBegin, nc, 0, keep);
            buf = nb; lines = nl; columns = nc;
            pos -= tokenBegin;
            count = keep;
            tokenBegin = 0;
        }
        char ch = (char)(c & 0xff);
        if (prevLF) {
            prevLF = false;
            line++; column = 0;
        } else if (prevCR) {
            prevCR = false;
            if (ch == '\n')
                prevLF = true;
            else {
                line++; column = 0;
            }
        }
        if (ch == '\r')
            prevCR = true;
        else if (ch == '\n')
            prevLF = true;
        column++;
        buf[count] = ch;
        lines[count] = line;
        columns[count] = column;
        count++;
        return true;
    }

    public char readChar() throws IOException {
        if (pos + 1 >= count && !fill())
            throw new IOException("end of input");
        return buf[++pos];
    }

    /** Starts a new token with the next character. */
    public char BeginToken() throws IOException {
        char c = readChar();
        tokenBegin = pos;
        return c;
    }

    public void backup(int amount) {
        pos -= amount;
    }

    public String GetImage() {
        return new String(buf, tokenBegin, pos - tokenBegin + 1);
    }

    /** The last len characters read. */
    public char[] GetSuffix(int len) {
        char[] ret = new char[len];
        System.arraycopy(buf, pos - len + 1, ret, 0, len);
        return ret;
    }

    public int getBeginLine() {
        return lines[tokenBegin];
    }

    public int getBeginColumn() {
        return columns[tokenBegin];
    }

    public int getEndLine() {
        return lines[pos < 0 ? 0 : pos];
    }

    public int getEndColumn() {
        return columns[pos < 0 ? 0 : pos];
    }
}
