package jet.datasource;

import java.sql.ResultSet;

/**
 * A ResultSet handed to the engine directly; it is told the columns and parameters of the
 * query it answers.
 */
public interface JRResultSet extends ResultSet {
    public void initialize(JRColDesc[] colDescs, String[] params) throws JRResultSetException;
}
