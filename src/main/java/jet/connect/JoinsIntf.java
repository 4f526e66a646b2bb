package jet.connect;

/**
 * Gives DbQuery the parts of a SELECT that come from the joins of its tables.
 */
public interface JoinsIntf
{
    public String getSelectedColumns();

    public String getNon_JoinedTables();

    public String getJoinedTables();

    public String getSelfJoinConditions();
}
