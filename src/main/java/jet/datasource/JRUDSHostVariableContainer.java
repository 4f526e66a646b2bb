package jet.datasource;

import java.util.Vector;

/**
 * The parameters of the catalog that a user data source can use as host variables.
 */
public interface JRUDSHostVariableContainer {
    public JRParameter getHostVariable(String name);
    public Vector getHostVariables();
    public String createNewHostVariables(String name, String type);
    public void editParameter(String name);
}
