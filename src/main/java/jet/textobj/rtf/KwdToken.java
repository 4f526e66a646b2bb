package jet.textobj.rtf;

import jet.textobj.Kwd;

/**
 * A keyword token: the control word, its numeric parameter and the keyword it names.
 */
public class KwdToken extends Token {
    /** true when the keyword follows \* */
    public boolean isExt;
    public boolean hasParam;
    public int param;
    /** the data of \bin */
    public char[] bdata;

    String img;
    Kwd kwd;

    /** Splits the image (backslash, control word, optional parameter, optional space). */
    public void init() {
        String s = image;
        int i = 1;
        if (i < s.length() && Character.isLetter(s.charAt(i))) {
            while (i < s.length() && Character.isLetter(s.charAt(i)))
                i++;
            img = s.substring(1, i);
            int j = i;
            if (j < s.length() && s.charAt(j) == '-')
                j++;
            int k = j;
            while (k < s.length() && Character.isDigit(s.charAt(k)))
                k++;
            if (k > j) {
                hasParam = true;
                param = Integer.parseInt(s.substring(i, k));
            }
        } else {
            img = s.substring(1, Math.min(2, s.length()));
        }
        kwd = Kwd.getKwd(img);
    }

    /** true when the keyword is in the keyword table */
    public final boolean isKnown() {
        return kwd != null;
    }

    public final int getId() {
        return kwd == null ? -1 : kwd.getId();
    }

    public final String getImg() {
        return img;
    }

    public final String getName() {
        return kwd == null ? img : kwd.getName();
    }

    public final int getOwner() {
        return kwd == null ? 0 : kwd.getOwner();
    }

    public final boolean hasOwner(int owner) {
        return getOwner() == owner;
    }

    public final boolean isType(int type) {
        return kwd != null && (kwd.getType() & type) != 0;
    }

    public final int getParam() {
        return param;
    }

    public String toString() {
        return image;
    }
}
