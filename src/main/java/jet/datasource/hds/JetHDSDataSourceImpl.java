/*
 * Hands out a hierarchical dataset built on the UFakeHDSTable last passed to setUsedFields.
 * Filters and ordering are not supported, and their setters do nothing.
 */
package jet.datasource.hds;

import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRUserDataSourceException;
import jet.universe.engine.UFakeHDSTable;

/**
 * Simple implements of JetHDSDataSource
 * <br> Here JetHDSDataSource is one which accept xml as data source.
 * 
 */
public class JetHDSDataSourceImpl implements JRHierarchicalDataSource {
   UFakeHDSTable table=null;
    public boolean supportFilter() {
        return false;
    }
    public boolean supportOrderBy() {
        return false;
    }
    public void setFilter(String filter) {

    }
    public void setUsedFields(UFakeHDSTable table) {
       this.table=table;
    }
    public void releaseHierarchicalDataset() throws JRUserDataSourceException {

    }
    public void setOrderBy(String orderBy) {

    }
    public JRHierarchicalDataset getHierarchicalDataset(String xmlurl) throws
            JRUserDataSourceException {
        // The xmlurl argument is not used. setUsedFields must be called first, or the dataset is
        // given a null table.
        return new JetHDSDatasetImpl(table);
    }
}
