package jet.datasource;

/**
 * Tells a user data source dialog whether a name is free in the catalog.
 */
public interface JRUDSNameChecker {
    public boolean isColumnMappingNameOK(String name);
}
