package jet.exception;

/**
 * Thrown when a report's design or the user's input can not be run.
 */
public class UserException extends Exception
{
    public UserException()
    {
        super();
    }

    public UserException(String msg)
    {
        super(msg);
    }
}
