package jet.universe;

/**
 * Any object of a catalog tree.
 */
public interface JetUObject
{
}
