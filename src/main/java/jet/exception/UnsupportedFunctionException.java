package jet.exception;

/**
 * A function the object does not support.
 */
public class UnsupportedFunctionException extends RuntimeException
{
    public UnsupportedFunctionException()
    {
        super();
    }

    public UnsupportedFunctionException(String msg)
    {
        super(msg);
    }
}
