package jet.datasource;

/**
 * Tells a user data source dialog whether a name is free in the catalog.
 */
public interface JRUDSNameChecker {
    public boolean isColumnMappingNameOK(String name);
    // the mapping name already given to the column at this path of the data source, or null
    public String getOldColumnMappingNameByPath(String dsName, String path);
}
