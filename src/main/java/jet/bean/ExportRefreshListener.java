package jet.bean;

/**
 * Told how far an export has got, and when it fails.
 */
public interface ExportRefreshListener {

	/** page: the page exported last. */
	public void exportRefreshed(int page);

	public void exportFault(Throwable t);
}
