package jet.convert;

/**
 * Read-only view of a column name property.
 */
public interface ColumnNameInfo extends StringListInfo
{
    public String getDispName();
}
