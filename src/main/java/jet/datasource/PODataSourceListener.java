package jet.datasource;

import toolkit.db.EnhancedDataSourceInfo;

/**
 * Hears the business-object data source dialog: a data source was added, or one was edited
 * under its old name.
 */
public interface PODataSourceListener {
    public void addPODataSource(EnhancedDataSourceInfo info);
    public void editPODataSource(String oldName, EnhancedDataSourceInfo info);
}
