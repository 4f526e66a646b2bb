package jet.util;

/**
 * Told when a view must be refreshed.
 */
public interface RefreshListener
{
}
