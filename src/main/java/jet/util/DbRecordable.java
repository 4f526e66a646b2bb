package jet.util;

/**
 * A record whose cells are read by index.
 */
public interface DbRecordable
{
    public DbValueable getValue(int i);
}
