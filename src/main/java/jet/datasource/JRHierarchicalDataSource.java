package jet.datasource;

import jet.universe.engine.UFakeHDSTable;

/**
 * A hierarchical data source: gives a JRHierarchicalDataset for a parameter string, after it is
 * told the fields the report uses.
 */
public interface JRHierarchicalDataSource {
    public void setUsedFields(UFakeHDSTable table);
    public JRHierarchicalDataset getHierarchicalDataset(String param) throws JRUserDataSourceException;
    public void releaseHierarchicalDataset() throws JRUserDataSourceException;
}
