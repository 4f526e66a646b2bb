/*
 * Represents a query field for a computed column, storing the column's expression text alongside
 * the base field data and comparing it in isSimilar. This kind of field reports null for its table
 * name, table view and default mapping name.
 */
package jet.universe;

import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * Field / alias of computed column
 */
public class JetUCompColQueryField extends JetUQueryField implements JetUDBField
{
    public JetString expr = new JetString(this, "Expression");

	public JetUCompColQueryField() {}
    public JetUCompColQueryField(String fieldName, String tableName, PsqlSelColumn col)
    {
        super(fieldName, tableName, col);
        setExpression(col.getExpressionOfCompCol());
    }

    public String getTableName()
    {
        return null;
    }

    public boolean isSimilar(JetUResourceEntity res)
    {
        if (super.isSimilar(res))
        {
            // The cast assumes that res is a computed-column field whenever super.isSimilar
            // accepts it.
            if (expr.equal( ((JetUCompColQueryField)res).expr ))
                return true;
        }
        return false;
    }

    /**
     * The copy carries only the expression; name, table and column data are not set on it.
     */
    public JetUCompColQueryField copy()
    {
        JetUCompColQueryField newFd = new JetUCompColQueryField();
        newFd.setExpression(expr.get());
        return newFd;
    }

    public String getDefaultMapingName()
    {
        return null;
    }

    public String getExpression()
    {
        return expr.get();
    }

    public void setExpression(String expr)
    {
        this.expr.set(expr);
    }

    public JetUTableView getTable()
    {
        return null;
    }
}
