package jet.datasource;

import java.sql.ResultSet;

/**
 * A user data source: a class of the user's that gives a report its data as a ResultSet, from
 * a parameter string.
 */
public interface JRUserDataSource {
    public ResultSet getResultSet(String param) throws JRUserDataSourceException;
    public void releaseResultSet() throws JRUserDataSourceException;
}
