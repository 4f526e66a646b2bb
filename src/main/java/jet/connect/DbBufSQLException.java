package jet.connect;

import java.sql.SQLException;

/**
 * An input/output failure of a record buffer, reported as an SQLException.
 */
public class DbBufSQLException extends SQLException
{
    public DbBufSQLException()
    {
        super();
    }

    public DbBufSQLException(String msg)
    {
        super(msg);
    }
}
