/*
 * Maps characters to positions in a fixed array by linear search, and throws when a character is
 * absent rather than returning -1. With DEBUG on, the constructor rejects an array holding any
 * character twice.
 */
package jet.textobj;

class TestCharSet implements CharSet {
    char[] chars;

    /*!
     * cs不能包含有相同的字符 在parser中会错误
     */
    boolean DEBUG=true;
    public TestCharSet(char[] chars) {
        this.chars = chars;
        if (DEBUG) {
            // One slot for each char value.
            int[] check = new int[65536];
            for (int i=0; i<65536; i++)
                check[i] = 0;

            for (int i = 0; i < chars.length; i++){
                if (check[chars[i]] > 0)
                    throw new RuntimeException("has duplicate chars in CharSet:"+new String(chars));
                check[chars[i]]++;
            }
        }

    }
    
    public int indexOf(char ch) {
        for (int i = 0; i < getSize(); i++)
            if (charAt(i) == ch)
                return i;
        throw new RuntimeException("cannot find char "+ch+" in CharSet:"+new String(chars));
    }

    public char charAt(int index) {
        return chars[index];
    }

    public int getSize() {
        return chars.length;
    };

}
