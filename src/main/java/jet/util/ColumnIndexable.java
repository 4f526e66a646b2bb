package jet.util;

/**
 * Marks the description of a column that records are indexed by.
 */
public interface ColumnIndexable
{
}
