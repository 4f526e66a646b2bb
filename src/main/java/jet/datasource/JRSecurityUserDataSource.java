package jet.datasource;

import java.sql.ResultSet;

import jet.server.api.SecurityContext;

/**
 * A user data source that gives the data a user may see.
 */
public interface JRSecurityUserDataSource extends JRUserDataSource {
    public ResultSet getResultSet(SecurityContext context, String param) throws JRUserDataSourceException;
}
