package jet.jetc;

/**
 * A template or catalog could not be read.
 */
public class ReadFailureException extends Exception
{
    public ReadFailureException()
    {
        super();
    }

    public ReadFailureException(String msg)
    {
        super(msg);
    }
}
