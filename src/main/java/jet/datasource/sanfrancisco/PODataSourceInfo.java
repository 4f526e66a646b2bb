package jet.datasource.sanfrancisco;

import java.util.Properties;

import toolkit.db.EnhancedDataSourceInfo;

/**
 * A business-object data source of the catalog: its name and parameters, loaded through
 * PODataSource.
 */
public class PODataSourceInfo extends EnhancedDataSourceInfo {
    /**
     * How often a class may occur among the ancestors of a printable and still be traversed.
     */
    public static int TREE_DEPTH = 1;

    public PODataSourceInfo(String strName, String strParameter) {
        super(strName, "jet.datasource.sanfrancisco.PODataSource", strParameter);
    }

    public PODataSourceInfo(String strName, Properties props) {
        super(strName, "jet.datasource.sanfrancisco.PODataSource", props);
    }
}
