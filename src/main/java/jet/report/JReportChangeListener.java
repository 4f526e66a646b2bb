package jet.report;

/**
 * Told when a report's data source has been reloaded.
 */
public interface JReportChangeListener
{
	public void reportChanged(JetRptReportPanel report);
}
