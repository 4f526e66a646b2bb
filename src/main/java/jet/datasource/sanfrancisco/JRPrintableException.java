package jet.datasource.sanfrancisco;

import jet.datasource.JRUserDataSourceException;

/**
 * A printable failed to step through or read its business objects.
 */
public class JRPrintableException extends JRUserDataSourceException {
    public JRPrintableException(String message) {
        super(message);
    }
}
