package jet.rptengine;

/**
 * An engine listener that is also told when the work after the run is done.
 */
public interface EngineListener1 extends EngineListener {

	public void afterRun();
}
