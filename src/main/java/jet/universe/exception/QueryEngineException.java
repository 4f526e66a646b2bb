package jet.universe.exception;

/**
 * Marks the exceptions that the query engine throws while it prepares or runs a query.
 */
public interface QueryEngineException
{
}
