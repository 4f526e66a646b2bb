package jet.datasource;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A user data source whose parameter string names report parameters; their values come in a
 * table.
 */
public interface JREnhancedUserDataSource extends JRUserDataSource {
    public Vector getParameterNames(String param) throws JRUserDataSourceException;
    public ResultSet getResultSet(String param, Hashtable paramValues, boolean accessingData)
        throws JRUserDataSourceException;
}
