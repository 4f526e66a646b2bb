package jet.textobj;

import java.io.PrintWriter;

import jet.log.JRLogger;
import jet.util.CharBuf;

/**
 * the content object to hold raw text.
 */

public class CharsObj extends Obj {

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(CharsObj.class.getName());

    public final boolean isEmpty() {
        if (getTextSize() > 0)
            return false;
        return true;
    }

    public CharsObj split(int csize) {
        CharBuf buf = getCharsValue("chars").split(csize);

        if (buf == null) {
            return null;
        }
        // The new object is a shallowClone of this one with the split-off buffer as its chars.
        CharsObj obj = (CharsObj) shallowClone();
        obj.setCharsValue("chars", buf);

        return obj;
    }

    public static final CharsObj newCharsObj(CharBuf buf) {
        CharsObj obj = (CharsObj) ObjTmpl.makeInst("chars");
        obj.setCharsValue("chars", buf);
        return obj;
    }

    public final int getTextSize() {
        return getCharsValue("chars").size();
    }

    public final CharBuf getText() {
        return getCharsValue("chars");
    }

    public final char charAt(int pos) {
        return getText().charAt(pos);
    }

    public void dump(int indent, boolean showText) {}

    public void writeHTML(PrintWriter writer) {
        String str = escapeHTML(getCharsValue(name).toString());
        int pos;

        // Escaping comes first; otherwise the & of each &nbsp; would become &amp;. Every space
        // becomes &nbsp; so runs of spaces survive HTML whitespace collapsing. Example: "a  <b"
        // becomes "a&nbsp;&nbsp;&lt;b".
        while ((pos = str.indexOf(' ', 0)) >= 0) {

            writer.print(str.substring(0, pos));
            writer.print("&nbsp;");

            str = str.substring(pos + 1);
        }
        writer.print(str);

    }

    // escapes the characters that have a meaning in HTML markup
    private static String escapeHTML(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&')
                sb.append("&amp;");
            else if (c == '<')
                sb.append("&lt;");
            else if (c == '>')
                sb.append("&gt;");
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
