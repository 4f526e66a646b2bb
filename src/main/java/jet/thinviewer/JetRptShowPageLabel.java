package jet.thinviewer;

/**
 * Shows the page number of the viewer, e.g. "3 of 10".
 */
public interface JetRptShowPageLabel {
    public void setCurrentPageNumber(int current, int total, boolean end);
}
