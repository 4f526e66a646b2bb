/*
 * Models an RTF paragraph as properties plus an ordered buffer of text objects. toRTF writes the
 * properties, then each text object in order. deepClone builds a new instance from the template,
 * attaches it to the given owner and copies both parts. split cuts the texts at a character and
 * gives the part returned by the split to a shallow copy, which is handed to the owning section.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import jet.util.CharBuf;

/**
 * rtf 中段落
 */
public class ParObj extends TextObj {
    boolean dirty = false;

    public void add(Obj obj) {
        super.add(obj);
    }

    public void toRTF(DataOutputStream dos) throws IOException {
        writeProps(dos);
        writeTexts(dos);
    }

    void writeTexts(DataOutputStream dos) {
        try {
            for (int i=0; i<texts.size(); i++) {
                ((Obj)texts.objAt(i)).toRTF(dos);
            }
        } catch (Throwable t) {
            // Any failure, including an IOException from a text object, leaves unchanged and
            // unwrapped even though no exception is declared.
            throw rethrow(t);
        }
    }

    public Obj deepClone(DLLBufable owner, boolean copyExtField) {
        ParObj obj = (ParObj) template.makeInst();
        obj.setOwner((Obj)owner);
        obj.addToOwner();
        copyPropsTo(obj);
        copyTextsTo(obj, copyExtField);
        return obj;
    }

    public ParObj split(ChrObj ch) {
        DLLBuf buf = texts.split(ch);
        // The owner must be a SecObj; append receives the new paragraph together with this one.
        ParObj newObj = (ParObj) shallowClone();
        newObj.texts = buf;
        ((SecObj)getOwner()).append(newObj, this);
        return newObj;
    }

    public void writeHTML(PrintWriter pw) {
        super.writeHTML(pw);
        // Each paragraph's HTML ends with a line break.
        pw.print("<BR>");
    }

    public CharBuf getText() {
        CharBuf buf = new CharBuf();
        ChrObj ch = (ChrObj) getHead();
        // Builds the text by walking the character objects in order and appending each non-empty
        // piece.
        for (; ch != null; ch = (ChrObj) ch.getNext()) {
            CharBuf words = ch.getText();
            if (words.size() > 0)  {
                buf.append(words.getMainBuf(), 0, buf.size() - 1, words.size());
            }
        }
        return buf;
    }

    // 原样抛出任意异常, 不需声明
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked, so any Throwable leaves as it is.
        throw (T) thrown;
    }

}
