package jet.thinviewer.print;

/**
 * Hears a print run of a report viewer start and end.
 */
public interface JReportPrintListener {
    public void printStart();
    public void printEnd();
}
