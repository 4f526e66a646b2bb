package guitools.toolkit;

/**
 * Told when a named process starts and ends.
 */
public interface StatusListener {
	public void startProcess(String name);
	public void endProcess(String name);
}
