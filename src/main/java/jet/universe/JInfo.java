package jet.universe;

/**
 * Information about a join, carried by the join buttons of the catalog browser.
 */
public class JInfo
{
}
