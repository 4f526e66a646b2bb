package jet.rptengine;

/**
 * Told when an engine starts and finishes, and given its progress messages.
 */
public interface EngineListener {

	public void started();

	public void finished();

	public void msgOut(String msg);
}
