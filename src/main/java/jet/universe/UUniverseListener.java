package jet.universe;

/**
 * Listens to the current catalog: switching, closing, renaming and changes of its objects.
 */
public interface UUniverseListener
{
	public void UniverseChanged(JetUUniverse oldUniverse, JetUUniverse newUniverse);

	public void UniverseNameChanged();

	public void UniverseClosing(JetUUniverse universe);

	public void objectChanged(JetUUniverse universe, JetUTreeNode obj, int type);

	/**
	 * True when obj is in use; the reason is appended to message.
	 */
	public boolean isInUse(JetUUniverse universe, JetUTreeNode obj, StringBuffer message);
}
