package jet.universe.psql;

import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;

import toolkit.db.DbTools;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.Subquery;

/**
 * NameFinder used by HDSWhereParser. Resolves names that refer to
 * parameters of the hierarchical data source.
 * 
 * @see HDSWhereParser
 * @see toolkit.db.PsqlQuery
 * @see toolkit.db.sql.NameFinder
 * 
 */

public class HDSNameFinder implements NameFinder {    
    public String getResolvedStatement(Subquery sq) {
        return null;
    }

    public String getParameterValue(String paramName) {
        return null;
    }

    JetUHierDataSource hierDataSource;
    /**
     * With no data source, isLocalName only marks names as local and resolves nothing.
     */
    public HDSNameFinder()
    {
    }
    /**
     * Clears the data source's parameter list, so afterwards it holds only the names this finder
     * resolves.
     */
    public HDSNameFinder(JetUHierDataSource hds)
    {
        hierDataSource = hds;
        hds.getParams().clear();
    }
    
    /**
     * Returns the name of the given mapping name.
     * 
     * @param n
     *            the name as it appears in a query
     * @return the name
     */
    public String getFieldName(MappingName n) {
        return n.name;
    }

    /**
     * 本地HDS不处理子查询
     */
    public Object prepareSubquery(Subquery s)
    {
        return null;
    }

    /**
     * Marks the name as local and resolves it to a parameter of the
     * database if one with that name exists.
     * 
     * @param n
     *            MappingName to be checked
     * @return boolean always true
     */
    public boolean isLocalName(MappingName n) {
        // Every name is marked local, whether it resolves or not, and the method always returns
        // true.
        n.toLocal = true;
        if(hierDataSource != null)
        {
            Object obj = null;
            JetUDatabase db = hierDataSource.getDatabase();
            if (n != null && n.hasAt)
            {
                // Special field kind 0 sets type 4 and the report user name as a SQL string. It
                // returns before any parameter lookup.
                int iSpecialFld = DbTools.isSpecialField(n.name);
                switch (iSpecialFld)
                {
                    case 0: 
                    {
                        n.type = 4;
                        n.paramVal = DbTools
                                .makeSqlString(hierDataSource.getRptUserName());
                        return true;
                    }
                }
            }
            if (n instanceof ColumnReference) {

                ColumnReference cr = (ColumnReference) n;

                String strParamName = SqlTools.removeQuotes(cr.col);
                //首先看是否是参数
                obj = db.getParameterByResourceName(strParamName);
                // A column with a table part stays a column, even if a parameter has the same
                // name.
                if (obj != null && cr.tab == null) {
                    n.obj = obj;
                    cr.type = 2;
                    cr.name = strParamName;
                    // The parameter's default value becomes the name's value. The name is recorded
                    // upper-cased, so checks against getParams must compare in upper case.
                    cr.paramVal = RptPsqlTools
                            .getDefaultValueOfUParameter((JetUParameter) obj);
                    //记录使用到的参数名
                    hierDataSource.getParams().add(strParamName.toUpperCase());
                }
            } 
            else {
                String strParamName = SqlTools.removeQuotes(n.name);
                obj = db.getParameterByResourceName(strParamName);
                if (obj != null) {
                    n.obj = obj;
                    n.type = 2;
                    n.name = strParamName;
                    n.paramVal = RptPsqlTools.getDefaultValueOfUParameter((JetUParameter)obj);
                    //记录使用到的参数名
                    hierDataSource.getParams().add(strParamName.toUpperCase());

                }
            }
        }
        return true;
    }
}
