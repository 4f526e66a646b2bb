package jet.exception;

/**
 * The engine's initialization before running failed; wraps the cause.
 */
public class EngingPreinitException extends Exception
{
    public EngingPreinitException(Throwable cause)
    {
        super(cause == null ? null : cause.toString(), cause);
    }

    public EngingPreinitException(String msg)
    {
        super(msg);
    }
}
