package jet.util;

/**
 * A JURL string that can not be parsed.
 */
public class JURLException extends Exception
{
    public JURLException(String msg)
    {
        super(msg);
    }
}
