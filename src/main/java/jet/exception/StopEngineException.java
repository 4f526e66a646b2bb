package jet.exception;

/**
 * Fetching stopped because the engine was stopped.
 */
public class StopEngineException extends Exception
{
    public StopEngineException()
    {
        super("Engine stopped");
    }
}
