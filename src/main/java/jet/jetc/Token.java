package jet.jetc;

/**
 * A token of a text template, as JetCParser reads it.
 */
public class Token
{
    /** the kind, one of the JetCParser token constants; 0 is the end of the input */
    public int kind;

    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;

    /** the text of the token; for a string, its value without quotes */
    public String image;

    /** the token after this one, once read */
    public Token next;

    public Token()
    {
    }

    public Token(int kind, String image)
    {
        this.kind = kind;
        this.image = image;
    }

    public String toString()
    {
        return image;
    }
}
