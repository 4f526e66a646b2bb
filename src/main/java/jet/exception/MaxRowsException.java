package jet.exception;

/**
 * Fetching stopped at the maximum number of rows.
 */
public class MaxRowsException extends Exception
{
    public MaxRowsException()
    {
        super("Max rows reached");
    }
}
