package jet.util;

/**
 * A source of records: reset to the first record, then fetch until null.
 */
public interface DbDatasourceable
{
    public void reset();

    public DbRecordable fetch();
}
