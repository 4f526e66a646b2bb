package jet.util;

import java.sql.SQLException;

import jet.connect.Record;

/**
 * A filter laid over records already in the buffer: compare answers whether a record stays.
 */
public interface FilterBufferInfo
{
    public boolean compare(Record rec) throws SQLException;
}
