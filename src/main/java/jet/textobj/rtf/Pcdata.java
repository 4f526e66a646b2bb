/*
 * Gathers the text of consecutive text tokens in one buffer and hands it out as a string or a
 * CharBuf.
 */
package jet.textobj.rtf;

import jet.util.CharBuf;

/**
 * Plain text collected from consecutive text tokens.
 */
public class Pcdata {
    StringBuffer text = new StringBuffer();

    public void add(String s) {
        text.append(s);
    }

    public CharBuf toCharBuf() {
        return new CharBuf(text.toString());
    }

    public String toString() {
        return text.toString();
    }
}
