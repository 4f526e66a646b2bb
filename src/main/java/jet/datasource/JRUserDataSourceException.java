package jet.datasource;

/**
 * A user data source failed to give or release its data.
 */
public class JRUserDataSourceException extends java.sql.SQLException {
    public JRUserDataSourceException() {
    }

    public JRUserDataSourceException(String message) {
        super(message);
    }
}
