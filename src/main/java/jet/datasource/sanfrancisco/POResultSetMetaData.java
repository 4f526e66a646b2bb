package jet.datasource.sanfrancisco;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Reads column information live from the result set's PropHolders, using 1-based column numbers.
 * Every column is reported read-only and not writable.
 */
public class POResultSetMetaData implements ResultSetMetaData
{
    POResultSet rs = null;
    
    public POResultSetMetaData (POResultSet newRs)
    {
        super();
        rs = newRs;
    }
    
    /**
     * Get the designated column's table's schema.
     * @param column
     *          The first column is 1, the second is 2...
     * @return schema name or "" if not applicable
     * @exception SQLException
     *          thrown on failure.
     */
    public String getSchemaName (int column) throws SQLException
    {
        return "";
    }
    
    /**
     * Gets the designated column's table name.
     * @param column
     *          The first column is 1, the second is 2, etc.
     * @return table name or "" if not applicable
     * @exception SQLException
     *          thrown on failure.
     */
    public String getTableName (int column) throws SQLException
    {
        return "";
    }
    
    /**
     * Gets the designated column's name.
     * @param column
     *          The first column is 1, the second is 2, etc.
     * @return column name
     * @exception SQLException
     *          thrown on failure.
     */
    public String getColumnName (int column) throws SQLException
    {
        // This is the bare property name, not its path, so two selected columns can report the
        // same name.
        return getProperty(column).getName ();
    }
    
    /**
     * Indicates whether the designated column contains a cash value.
     * @param column
     *          The first column is 1, the second is 2, etc.
     * @return <code>true</code> if so, <code>false</code>
     * otherwise.
     * @exception SQLException
     *          thrown on failure.
     */
    public boolean isCurrency (int column) throws SQLException
    {
        return false;
    }
    
    /**
     * What's the column's normal maximum width in chars?
     * @param column
     *          The first column is 1, the second is 2, etc.
     * @return max width
     * @exception SQLException
     *          thrown on failure.
     */
    public int getColumnDisplaySize (int column) throws SQLException
    {
        return (0);
    }
    
    /**
     * Gets the designated column's suggested title for use in printouts and
     * displays.
     * @param column
     *          The first column is 1, the second is 2, etc.
     * @return label
     * @exception SQLException
     *          thrown on failure.
     */
    public String getColumnLabel (int column) throws SQLException
    {
        return "";
    }
    
    /**
     * Indicates the designated column's maximum number of decimal digits.
     * @param column
     *          The first column is 1, the second is 2, etc.
     * @return scale
     * @exception SQLException
     *          thrown on failure.
     */
    public int getScale (int column) throws SQLException
    {
        // Scale comes straight from the primitive property descriptor.
        return getProperty(column).getScale();
    }
    
    /**
     * Indicates the designated column's number of digits.
     * @param column
     *          The first column is 1, the second is 2, etc.
     * @return precision
     * @exception SQLException
     *          thrown on failure.
     */
    public int getPrecision (int column) throws SQLException
    {
        // Precision is the descriptor's length.
        return getProperty(column).getLength();
    }
    
    /**
     * Indicates the designated column's capabilities.
     * @param column
     *          The first column is 1, the second is 2, etc.
     * @return the nullability status of the given column; one of <code>columnNoNulls</code>, <code>columnNullable</code> or <code>columnNullableUnknonw</code>
     * @exception SQLException
     *          thrown on failure.
     */
    public int isNullable (int column) throws SQLException
    {
        // Only columnNullable or columnNoNulls is ever returned, never columnNullableUnknown.
        if (getProperty(column).isNullable())
        {
            return ResultSetMetaData.columnNullable;
        }          
        
        return ResultSetMetaData.columnNoNulls;
    }


    public String getColumnClassName(int sqlCol) throws java.sql.SQLException {
        // Class name and type name both return the descriptor's type string.
        return getProperty(sqlCol).getType();
    }

    public String getColumnTypeName(int sqlCol) throws java.sql.SQLException {
        return getProperty(sqlCol).getType();
    }

    /**
     * The java.sql.Types code is derived from the type name through PODataTypes.
     */
    public int getColumnType(int sqlCol) throws java.sql.SQLException {
        String s = getColumnTypeName(sqlCol);
        return PODataTypes.datatypes.getType(s);
    }

    public boolean isReadOnly(int sqlCol) throws java.sql.SQLException {
        return true;
    }

    public boolean isWritable(int sqlCol) throws java.sql.SQLException {
        return false;
    }

    public boolean isDefinitelyWritable(int sqlCol) throws java.sql.SQLException {
        return false;
    }

    public boolean isCaseSensitive(int sqlCol) throws java.sql.SQLException {
        return false;
    }

    public boolean isSearchable(int sqlCol) throws java.sql.SQLException {
        return false;
    }

    public boolean isAutoIncrement(int sqlCol) throws java.sql.SQLException {
        return false;
    }

    public boolean isSigned(int sqlCol) throws java.sql.SQLException {
        return false;
    }

    /**
     * Column n maps to PropHolders[n-1]. A number outside 1..count fails with the array's own
     * index exception.
     */
    private JRPrimitivePropertyDescriptor getProperty(int sqlCol)
    {
        return rs.PropHolders[sqlCol-1].descriptor;
    }
    /**
     * Equals the number of SelectedColumns entries, duplicates included.
     */
    public int getColumnCount() throws java.sql.SQLException {
        return rs.PropHolders.length;
    }


    public String getCatalogName(int sqlCol) throws java.sql.SQLException {
        return "";
    }
	

    public Object unwrap(Class iface) throws java.sql.SQLException {
        if (iface.isInstance(this))
            return this;
        throw new SQLException("Not a wrapper for " + iface);
    }

    public boolean isWrapperFor(Class iface) throws java.sql.SQLException {
        return iface.isInstance(this);
    }
}
