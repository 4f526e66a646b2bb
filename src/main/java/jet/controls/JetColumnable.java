package jet.controls;

/**
 * A property whose value names database columns.
 */
public interface JetColumnable
{
}
