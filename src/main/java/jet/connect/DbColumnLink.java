package jet.connect;

/**
 * A column selected from a table of a query: the name it is known by and its database name.
 */
public class DbColumnLink
{
    private String name;
    private String colName;

    public DbColumnLink(String name, String colName)
    {
        this.name = name;
        this.colName = colName;
    }

    public String getName()
    {
        return name;
    }

    public String getColName()
    {
        return colName;
    }
}
