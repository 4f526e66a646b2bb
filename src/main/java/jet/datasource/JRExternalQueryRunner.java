package jet.datasource;

import java.sql.ResultSet;

/**
 * Runs the SQL of the report's queries outside the engine's own connections.
 */
public interface JRExternalQueryRunner {
    public ResultSet getResultSet(String sql) throws JRUserDataSourceException;
    public void releaseResultSet(ResultSet rs) throws JRUserDataSourceException;
}
