package jet.exception;

/**
 * A JURL command whose executer failed.
 */
public class JURLExecuterException extends Exception
{
    public JURLExecuterException(String msg)
    {
        super(msg);
    }

    public JURLExecuterException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
