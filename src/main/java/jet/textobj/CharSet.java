package jet.textobj;

/**
 * The characters that a search (Matcher) can meet, each at an index below getSize().
 */
public interface CharSet {
    public int indexOf(char ch);
    public char charAt(int index);
    public int getSize();
}
