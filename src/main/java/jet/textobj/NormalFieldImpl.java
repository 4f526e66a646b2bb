package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

/**
 * Makes NormalFields: plain fields whose instruction and result are runs of text.
 */
public class NormalFieldImpl implements FieldImpl {

    public Field newField(String inst, String rslt, RtfDest owner, Vector params) {
        return new NormalField(ChrObj.newChrObj(null, new CharBuf(inst)),
                               ChrObj.newChrObj(null, new CharBuf(rslt)), owner);
    }

    /**
     * The instruction and the result are the runs that mergeFieldDestContents left in the
     * "fldinst" and "fldrslt" destinations; a missing one is empty.
     */
    public Field parseFieldDest(FieldDest fieldDest, RtfDest owner, Vector params) {
        return new NormalField(getRun(fieldDest, "fldinst"), getRun(fieldDest, "fldrslt"), owner);
    }

    static ChrObj getRun(FieldDest fieldDest, String name) {
        if (fieldDest.hasValue(name)) {
            TextDest dest = (TextDest)fieldDest.getObjValue(name);
            if (dest.getHead() instanceof ChrObj)
                return (ChrObj)dest.getHead();
        }
        return ChrObj.newChrObj(null, new CharBuf());
    }

    /**
     * Joins the text of each of the field's destinations ("fldinst", "fldrslt") into one run,
     * which keeps the format of the first run, and leaves it as the only child.
     */
    public static void mergeFieldDestContents(FieldDest fieldDest) {
        mergeDest(fieldDest, "fldinst");
        mergeDest(fieldDest, "fldrslt");
    }

    static void mergeDest(FieldDest fieldDest, String name) {
        if (!fieldDest.hasValue(name))
            return;
        TextDest dest = (TextDest)fieldDest.getObjValue(name);
        CharBuf text = new CharBuf();
        Obj chrfmt = null;
        for (DblLinkable o = dest.getHead(); o != null; o = o.getNext())
            chrfmt = collect((Obj)o, text, chrfmt);
        dest.removeAll();
        dest.add(ChrObj.newChrObj(chrfmt, text));
    }

    /** Appends the text of the runs under obj; returns the format of the first run. */
    static Obj collect(Obj obj, CharBuf text, Obj chrfmt) {
        if (obj instanceof ChrObj) {
            ChrObj chr = (ChrObj)obj;
            if (chrfmt == null)
                chrfmt = chr.getObjValue("chrfmt");
            CharBuf words = chr.getText();
            text.append(words.toString());
        } else if (obj instanceof DLLBufable) {
            for (DblLinkable o = ((DLLBufable)obj).getHead(); o != null; o = o.getNext())
                chrfmt = collect((Obj)o, text, chrfmt);
        }
        return chrfmt;
    }
}
