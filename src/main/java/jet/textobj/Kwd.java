package jet.textobj;

import java.util.Hashtable;

/**
 * An RTF keyword: its image (the control word without the backslash), its id, the name of the
 * property or object it sets, its type bits and the owner code that RTFParser uses to find the
 * object it goes to.
 * The keywords that set properties are taken from the object templates of ObjTmpl: each
 * property of a format template is a keyword (a flag property with a keyword table gives one
 * keyword for each entry of the table).
 */
public class Kwd {
    /** type bits */
    public static final int tChar = 1, tDest = 2, tFontNum = 4, tProp = 8, tFormat = 128;

    String img;
    int id;
    String name;
    int type;
    int owner;

    static Hashtable kwds = new Hashtable();
    static int nextId = 1000;

    Kwd(String img, int id, String name, int type, int owner) {
        this.img = img;
        this.id = id;
        this.name = name;
        this.type = type;
        this.owner = owner;
    }

    public static Kwd getKwd(String img) {
        return (Kwd)kwds.get(img);
    }

    public final int getId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final String getImg() {
        return img;
    }

    public final int getOwner() {
        return owner;
    }

    public String toString() {
        return img + "(" + id + ")";
    }

    static void put(String img, int id, int type) {
        kwds.put(img, new Kwd(img, id, img, type, 0));
    }

    /** Adds the keyword of a property, or marks a fixed keyword as a property too. */
    static void putProp(String img, String name, int owner) {
        Kwd k = getKwd(img);
        if (k == null) {
            kwds.put(img, new Kwd(img, nextId++, name, tProp, owner));
        } else if ((k.type & tProp) == 0) {
            k.type |= tProp;
            k.name = name;
            k.owner = owner;
        }
    }

    static void putTemplate(String tmplName, int owner) {
        ObjTmpl tmpl = (ObjTmpl)ObjTmpl.objTmpls.get(tmplName);
        for (int i = 0; i < tmpl.props.size(); i++) {
            Prop p = (Prop)tmpl.props.objAt(i);
            if (p.type == Prop.tFlag && ((FlagProp)p).flagTbl != null) {
                FlagPropTbl tbl = ((FlagProp)p).flagTbl;
                for (int j = 0; j < tbl.getKwdTbl().size(); j++)
                    putProp(((FlagPropTblItem)tbl.getKwdTbl().objAt(j)).getKwd(), p.name, owner);
            } else if (p.type == Prop.tToggle || p.type == Prop.tFlag || p.type == Prop.tValue) {
                putProp(p.name, p.name, owner);
            }
        }
    }

    static void putDest(String img, int owner) {
        Kwd k = getKwd(img);
        if (k == null)
            kwds.put(img, new Kwd(img, nextId++, img, tDest, owner));
        else {
            k.type |= tDest;
            k.owner = owner;
        }
    }

    static {
        // control symbols, hex characters, binary data and unicode characters
        put("'", 12, tChar);
        put("\\", 16, tChar);
        put("{", 18, tChar);
        put("}", 20, tChar);
        put("bin", 107, 0);
        put("u", 945, 0);
        put("bullet", 157, tChar);
        put("emdash", 352, tChar);
        put("endash", 355, tChar);
        put("ldblquote", 507, tChar);
        put("lquote", 545, tChar);
        put("rdblquote", 790, tChar);
        put("rquote", 806, tChar);
        // keywords that break or reset the text structure
        put("par", 630, tFormat);
        put("pard", 631, tFormat);
        put("plain", 691, tFormat);
        put("sect", 833, tFormat);
        put("sectd", 834, tFormat);
        put("tab", 895, tFormat);
        put("tb", 896, tFormat);
        put("tx", 931, tFormat);

        // property keywords, by the owner code of the object they go to
        putTemplate("rtf", 3);
        putTemplate("docfmt", 8);
        putTemplate("secfmt", 9);
        putTemplate("parfmt", 10);
        putTemplate("chrfmt", 11);
        putTemplate("tabdef", 12);
        putTemplate("apoctl", 13);
        putTemplate("fontinfo", 1);
        putTemplate("colordef", 1);
        putTemplate("file", 1);
        putTemplate("pict", 1);
        putTemplate("field", 1);
        putTemplate("fldinst", 1);
        // the font number also starts an entry of the font table
        getKwd("f").type |= tFontNum;

        // destinations
        putDest("rtf", 0);
        putDest("fonttbl", 3);
        putDest("filetbl", 3);
        putDest("colortbl", 3);
        putDest("field", 7);
        putDest("fldinst", 1);
        putDest("fldrslt", 1);
        putDest("pict", 7);
    }
}
