package com.lowagie.text.pdf;

/**
 * Stand-in for the ArabicShaping class of the iText build the product shipped with (iText 2.1.7
 * from Maven Central has no such class). It shapes Arabic letters into their presentation forms
 * (joining forms and lam-alef ligatures) with iText's own ArabicLigaturizer; digits are left as
 * they are.
 */
public class ArabicShaping {
    int options;

    public ArabicShaping(int options) {
        // the low bits are the letter options of ArabicLigaturizer (no vowels, tashkeel, ligatures)
        this.options = options & ~ArabicLigaturizer.DIGITS_MASK;
    }

    public String shape(String text) {
        if (text == null || text.length() == 0)
            return text;
        char[] src = text.toCharArray();
        char[] dest = new char[src.length * 2];
        int len = ArabicLigaturizer.arabic_shape(src, 0, src.length, dest, 0, dest.length, options);
        return new String(dest, 0, len);
    }
}
