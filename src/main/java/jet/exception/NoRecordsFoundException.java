package jet.exception;

import java.sql.SQLException;

/**
 * The query returned no records at all.
 */
public class NoRecordsFoundException extends SQLException
{
    public NoRecordsFoundException()
    {
        super("No records found");
    }
}
