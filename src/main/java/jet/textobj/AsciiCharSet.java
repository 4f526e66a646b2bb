package jet.textobj;

/**
 * The 8 bit characters: each character is its own index.
 */
public class AsciiCharSet implements CharSet {
    public int indexOf(char ch) {
        return ch;
    }

    public char charAt(int index) {
        return (char)index;
    }

    public int getSize() {
        return 256;
    }
}
