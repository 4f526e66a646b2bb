package html;

import java.awt.Point;

/**
 * This is the text information in the web page
 * It is used in text selection.
 */
class TextInfo {
    int x;
    int y;
    GUIText text;

    /*
     * Searches the pattern in the text of this TextInfo,
     * returns the found index or -1.
     */
    int search(String pat, boolean wholeWord, boolean caseSensitive, boolean backward, int startIndex) {
        // Only the text is lowercased. For a case-insensitive match, pat must already be
        // lowercase.
        String txt = (caseSensitive)? text.text: text.text.toLowerCase();
        int txtLen = txt.length();
        // -1 starts the search at the start of the text, or at its end when searching backward.
        if(startIndex == -1)
            startIndex = !backward? 0: txtLen -1;

        int patLen = pat.length();
        while(startIndex !=-1) {
            startIndex = !backward? txt.indexOf(pat, startIndex): txt.lastIndexOf(pat, startIndex);
            if(startIndex == -1)
                break;
            // Word bounds are only spaces or the ends of the text. On a miss, the search moves one
            // character on and retries.
            if(wholeWord && !((startIndex==0 || txt.charAt(startIndex-1) == ' ') &&
                             (startIndex+patLen==txtLen || txt.charAt(startIndex+patLen)==' ')))
                startIndex += backward?-1: 1;
            else
                break;
        }
        return startIndex;
    }
    
    TextInfo(int x, int y, GUIText text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }

    /*
     * The following is useful for text selection
     */
    Point selected(int start, int end) {
        text.selected(start, end);
        return new Point(x+text.selX, y);
    }

    /*
     * Is it equivalent to another TextInfo ?
     */
    public boolean equals(Object obj) {
        // Two TextInfos match when their text is equal, whatever their positions.
        return obj instanceof TextInfo && (
        		this == obj || text.text.equals(((TextInfo)obj).text.text));
    }
}
