package jet.rptengine;

/**
 * Told when pages of a result are made (or made again), and when the run fails.
 */
public interface EngineRefreshListener {

	/** pageNum: the number of pages there are now. */
	public void refresh(int pageNum);

	public void fault(Throwable t);
}
