package jet.util;

/**
 * Told when a worker thread of the engine fails.
 */
public interface ThreadErrorListener
{
    public void ThreadException(Object source, Throwable e);
}
