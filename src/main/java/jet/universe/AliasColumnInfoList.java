package jet.universe;

import java.util.Vector;

/**
 * Metadata information holder that holds the related information on the copying of a particular mapping and column<br>
 */
class AliasColumnInfoList 
{
	/**
	 * Kept in insertion order; duplicates are not rejected, so the same alias, table and column
	 * can be registered more than once.
	 */
	private Vector items = new Vector();

	//-------------------------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	public AliasColumnInfoList() 
	{
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * Register the mappings
	 * @param aliasName Recreate of catalogs associated with Alias name
	 * @param tableName Table name
	 * @param columnName Column name 
	 * @param mappingName A mapping of the column names
	 */
	public void addItem(String aliasName, String tableName, String columnName, String mappingName)
	{
		AliasColumnInfo aliasColumnInfo = new AliasColumnInfo(aliasName, tableName, columnName, mappingName);

		items.add( aliasColumnInfo );
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * Mapping gets a column name
	 * @param aliasName Recreate of catalogs associated with Alias name
	 * @param tableName Table name
	 * @param columnName Column name 
	 * @return Mapping of column name
	 */
	public String getColumnMappingName(String aliasName, String tableName, String columnName)
	{
		AliasColumnInfo aliasColumnInfo = null;
		String mappingName = null;

		// Linear scan in insertion order; the first matching entry wins, so a later duplicate is
		// never returned.
		for (int i=0; i < items.size(); i++)
		{
			aliasColumnInfo = (AliasColumnInfo)items.elementAt(i);
			
			/* Information is determined whether the same */
			if ( aliasColumnInfo.isSameColumn(aliasName, tableName, columnName) )
			{
				/* names the mapping of the columns to the same return */
				mappingName = aliasColumnInfo.getColumnMappingName();
				break;
			}
		}

		// null when nothing matches, which a caller cannot tell apart from a registered null
		// mapping.
		return mappingName;
	}

	//-------------------------------------------------------------------------------------------
	/**
	 * Deletes the mappings
	 */
	public void clear()
	{
		items.clear();
	}
}
