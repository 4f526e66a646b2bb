package jet.exception;

/**
 * A parameter value that is missing or does not fit the parameter.
 */
public class InvalidParameterException extends Exception
{
    public InvalidParameterException()
    {
        super();
    }

    public InvalidParameterException(String msg)
    {
        super(msg);
    }
}
