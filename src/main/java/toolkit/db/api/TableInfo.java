package toolkit.db.api;

/**
 * The objects of this class represent tables in the parsed SQL query.  <code>TableInfo
 * </code> objects are repeated for the same table with different correlation names (as
 * aliases).  To obtain TableInfo objects from a queryInfo, use the <code>getTables
 * </code> method of the <code>QueryInfo</code> class.
 *
 */
public class TableInfo {
    /**
     * QueryInfo keys tables by the upper-cased mapping name. Changing it after the table is added
     * does not move its hashtable entry.
     */
    private String mappingName;
    private String sTableName;
    private String correlationName;
    private String schemaName;
    private String catalogName;

    /**
     * Sets the schema name for a particular table.  
     *
     * @param schemaName the mapping table schema name
     */
    void setSchemaName(String schemaName)
    {
        this.schemaName = schemaName;
    }

    /**
     * Gets the value of the catalog for a particular table object.
     *
     * @return the catalog of this tableInfo object
     */
    public String getCatalogName()
    {
        return catalogName;
    }

    void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
    }

    public String toString()
    {
        // Null fields print as null.
        return super.toString() + "[ " + mappingName + " | " +
            sTableName + " | " + correlationName + " | " +
            schemaName + " | " + catalogName + " ]";
    }

    /**
     * Package-private; QueryInfo.addTable builds the instances.
     */
    TableInfo(String mappingName, String sTableName, String correlationName,
        String schemaName, String catalogName)
    {
        this.mappingName      = mappingName;
        this.sTableName       = sTableName;
        this.correlationName  = correlationName;
        this.schemaName       = schemaName;
        this.catalogName      = catalogName;
    }

    /**
     * Gets the mapping name for a particular tableInfo object.
     *
     * @return the mapping table name
     */
    public String getMappingName()
    {
        return mappingName;
    }

    void setMappingName(String mappingName)
    {
        this.mappingName = mappingName;
    }

    /**
     * Gets the name of a table.
     *
     * @return the table name of this tableInfo object
     */
    public String getTableName()
    {
        return sTableName;
    }

    void setTableName(String sTableName)
    {
        this.sTableName = sTableName;
    }

    /**
     * Gets the correlation name for a table.
     *
     * @return the correlation name of this tableInfo object
     */
    public String getCorrelationName()
    {
        return correlationName;
    }

    void setCorrelationName(String correlationName)
    {
        this.correlationName = correlationName;
    }

    public boolean equals(Object obj) {
        // All five names are compared ignoring case. Each must be non-null on this object or
        // NullPointerException is thrown; a null on the other object only gives false.
        if (obj == this)  // superficial comparison
            return true;

	if (obj instanceof TableInfo) {
            TableInfo tableInfo = (TableInfo)obj;
            if( // detailed comparison of all tableInfo attributes
               this.mappingName.equalsIgnoreCase(tableInfo.mappingName)  &&
               this.sTableName.equalsIgnoreCase( tableInfo.sTableName ) &&
               this.correlationName.equalsIgnoreCase(tableInfo.correlationName) &&
               this.schemaName.equalsIgnoreCase(tableInfo.schemaName)  &&
               this.catalogName.equalsIgnoreCase(tableInfo.catalogName) )
                return true;
            else    // some tableInfo attribute not equal
                return false;
        }
        return false;// not a TableInfo
    }

    public String getSchemaName() {
	return this.schemaName;
    }
}
