package jet.exception;

import java.sql.SQLException;

/**
 * No more records to fetch (a normal end of fetching).
 */
public class EndOfRecordsException extends SQLException
{
    public EndOfRecordsException()
    {
        super("End of records");
    }
}
