/*
 * Represents a query field that points at a column of a named table or view on a connection. It
 * keeps the connection, the table name, alias and display name, and the column's correlation name,
 * and builds qualified names from them. getRefField and getTable look the table name up through
 * the connection each time they are called.
 */
package jet.universe;

import toolkit.db.PsqlSelColumn;

public
class JetUFldQueryField
extends JetUQueryField
implements JetUDBField
{
      JetUConnection connection = null;
      String strTableName = null;
      String strTableAlias = null;
      String tableShowName = null;
      private String corrName = null;

    public String getConnectionName() {
        return connection.getResourceName();
    }
    
    /**
     * Joins connection, table and column with dots, e.g. C.ORDERS.ID.
     */
    public String get3PartName(){
        return getConnectionName() +
                    "." + strTableName +
                    "." + getFldName();
    }
    
    /**
     * Looks up the table by resource name and then the field by column name; returns null when the
     * table is not found.
     */
    public JetUField getRefField() {
        JetUTableView tableOrView = connection.GetTableOrViewByResourceName(strTableName);
        if (tableOrView != null) {
            return tableOrView.getFieldByFieldName(getFldName()) ;
        }
        return null;
    }
    public String getTableAlias(){
        return strTableAlias;
    }
    public void setTableAlias(String strTableAlias){
        this.strTableAlias = strTableAlias;
    }
    
    /**
     * Qualifier and owner are joined with no separator; returns null when there is no column.
     */
    public String getQlf(){
        if (col != null) {
            return col.getQualifier() + col.getOwner(); 
        } 
        return null; 
    }

    
    
    public JetUFldQueryField() {
    }
    public JetUFldQueryField(String name,String desc,PsqlSelColumn col,
    JetUConnection connection,String strTableName, String strTableAlias, String strTableShowName) {
        super(name,desc,col);
        this.connection = connection;
        this.strTableName = strTableName;
        this.strTableAlias = strTableAlias;
    this.tableShowName = strTableShowName;

        // The correlation name is read from the column's table once, at construction.
        this.corrName = col.getPsqlTable().getCorrelationName();
    }
    public String getTableName(){
        return this.strTableName;
    }
    public  void setTableName(String strTable){
                this.strTableName = strTable;
    }
    public String getFullTabName(){
        return getConnectionName() + "." + this.strTableName;
    }
    public String getCorrName(){
        return this.corrName;
    }
    public JetUConnection getConnection(){
        return this.connection;
    }
    public void setConnection(JetUConnection connection){
        this.connection = connection;
    }
    public String getTableShowName(){
        return this.tableShowName;
    }
    public void setTableShowName(String tblShowName){
        this.tableShowName = tblShowName;
    }
    
    /**
     * Example: query Q, table ORDERS and column ID give Q_ORDERS_ID.
     */
    public String getDefaultMapingName() {
        return getQueryName()+"_"+getTableName()+"_"+getFldName();
    }
    /**
     * Returns null when no connection is set.
     */
    public JetUTableView getTable()
    {
        if (connection == null)
        {
            return null;
        }
        
        return connection.GetTableOrViewByResourceName(strTableName);
    }    
}
