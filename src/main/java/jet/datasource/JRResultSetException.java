package jet.datasource;

/**
 * A result set handed in directly (JRResultSet) could not be used.
 */
public class JRResultSetException extends java.sql.SQLException {
    public JRResultSetException() {
    }

    public JRResultSetException(String message) {
        super(message);
    }
}
