package guitools.toolkit;

/**
 * Told when the tab kind of a tab button changes.
 */
public interface TabListener {
	public void tabChanged(int status);
}
