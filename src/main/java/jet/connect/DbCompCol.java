package jet.connect;

/**
 * A computed column of a query: an SQL expression selected under a name.
 */
public class DbCompCol
{
    private String name;
    private String expression;

    public DbCompCol(String name, String expression)
    {
        this.name = name;
        this.expression = expression;
    }

    public String getName()
    {
        return name;
    }

    public String getExpression()
    {
        return expression;
    }

    public void setExpression(String expression)
    {
        this.expression = expression;
    }
}
