package jet.thinviewer;

import jet.datastream.DSContainer;

/**
 * A render that builds the renders of the children of its container result.
 */
public interface JReportContainerable {
    public void createChildren(DSContainer container);
}
