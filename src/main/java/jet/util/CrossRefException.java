package jet.util;

/**
 * A cross reference store operation that failed; the message tells the operation and cause.
 */
public class CrossRefException extends Exception
{
    public CrossRefException(String msg)
    {
        super(msg);
    }
}
