package jet.jetc;

/**
 * A template or catalog could not be written.
 */
public class WriteFailureException extends Exception
{
    public WriteFailureException()
    {
        super();
    }

    public WriteFailureException(String msg)
    {
        super(msg);
    }
}
