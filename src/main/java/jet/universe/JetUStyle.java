package jet.universe;

/**
 * A style of a catalog: a style node or a group of styles.
 */
public interface JetUStyle
{
}
