package jet.datasource;

import jet.server.api.SecurityContext;

/**
 * A hierarchical data source that gives the data a user may see.
 */
public interface JRSecurityHierarchicalDataSource extends JRHierarchicalDataSource {
    public JRHierarchicalDataset getHierarchicalDataset(SecurityContext context, String param)
        throws JRUserDataSourceException;
}
