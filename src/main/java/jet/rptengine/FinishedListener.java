package jet.rptengine;

/**
 * Told when a result is complete.
 */
public interface FinishedListener {

	public void finished();
}
