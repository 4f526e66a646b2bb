package jet.exception;

/**
 * Fetching stopped at the maximum duration.
 */
public class MaxDurationException extends Exception
{
    public MaxDurationException()
    {
        super("Max duration reached");
    }
}
