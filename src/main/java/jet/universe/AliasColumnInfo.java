package jet.universe;

/**
 * Mapping name of a column identified by alias, table name and column name.<br>
 */
class AliasColumnInfo
{
	/**
	 * Stored as given; isSameColumn calls equalsIgnoreCase on these three fields, so none of them
	 * may be null.
	 */
	private String aliasName;			/* Recreate of catalogs associated with Alias name  */
	private String tableName;			/* Table name */
	private String columnName;			/* column name */
	private String columnMappingName;	/* mapping of the column names  */

	//-----------------------------------------------------------------------
	/**
	 * Constructor
	 * @param aliasName Recreate of catalogs associated with Alias name
	 * @param tableName Table name
	 * @param columnName Column name 
	 * @param mappingName Mapping of the column names
	 */
	public AliasColumnInfo(String aliasName, String tableName, String columnName, 
		String mappingName)
	{
		this.aliasName = aliasName;
		this.tableName = tableName;
		this.columnName = columnName;
		this.columnMappingName = mappingName;
	}

	//-----------------------------------------------------------------------
	/**
	 * Column information to determine if the same.<br>
	 * Judged on the basis of an alias, table name and column name
	 * @param an_aliasName Recreate of catalogs associated with Alias name
	 * @param a_tableName Table name
	 * @param a_columnName Column name
	 * @return true - same column is, false - otherwise
	 */
	public boolean isSameColumn(String an_aliasName, String a_tableName, String a_columnName)
	{
		// All three parts compare case-insensitively, so "Emp" matches "EMP"; a null argument
		// makes the match false.
		if ( aliasName.equalsIgnoreCase(an_aliasName) &&
			tableName.equalsIgnoreCase(a_tableName) &&
			columnName.equalsIgnoreCase(a_columnName) )
		{
			return true;
		}

		return false;
	}

	//-----------------------------------------------------------------------
	/**
	 * Returns a mapping of column names
	 * @return A mapping of column names
	 */
	public String getColumnMappingName()
	{
		// May be null if null was registered; the list returns it unchanged.
		return columnMappingName;
	}
}
