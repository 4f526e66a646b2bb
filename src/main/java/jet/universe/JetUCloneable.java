package jet.universe;

/**
 * A catalog resource that can make a copy of itself under a new name.
 */
public interface JetUCloneable
{
	public JetUDBTreeNode copy();
}
