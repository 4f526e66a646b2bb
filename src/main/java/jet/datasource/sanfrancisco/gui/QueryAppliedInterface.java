package jet.datasource.sanfrancisco.gui;

import java.util.Properties;

import toolkit.db.ColumnInfoTree;

/**
 * Takes the result of the query frame: the query properties, then the tree of selected columns.
 */
public interface QueryAppliedInterface
{
    public void setQueryProperty(Properties queryProp);
    public void setColumnInfoTree(ColumnInfoTree cit);
}
