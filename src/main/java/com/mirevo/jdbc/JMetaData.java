/*
 * Implements ResultSetMetaData over an array of ColumnDesc objects. Each per-column getter turns
 * the JDBC 1-based column number into an array index by subtracting one and reads the matching
 * ColumnDesc property, so column 1 reads columns[0]. The constructor also builds a
 * name-to-position map for indexOfColumn, which answers with a 0-based position. Type names and
 * Java class names are derived from the SQL type code through TypeTools.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

public class JMetaData implements ResultSetMetaData {
/**
 * A column number outside 1..getColumnCount(), such as 0, raises ArrayIndexOutOfBoundsException
 * here and in the other getters, not SQLException.
 */
public int getPrecision(int column)throws SQLException{
	return columns[column-1].getPrecision();
}
public String getCatalogName(int column)throws SQLException{
	return columns[column-1].getCatalogName();
}
public boolean isDefinitelyWritable(int column)throws SQLException{
	return columns[column-1].isDefinitelyWritable();
}
public boolean isSigned(int column)throws SQLException{
	return columns[column-1].isSigned();
}
public int getColumnCount()throws SQLException{
	return columns.length;
}
public boolean isReadOnly(int column)throws SQLException{
	return columns[column-1].isReadOnly();
}
	/**
	 * Holds the caller's array itself, so later changes to that array are visible through this
	 * metadata.
	 */
	ColumnDesc[] columns;
	Hashtable indexByName = new Hashtable();
public JMetaData(ColumnDesc[] cols) {
	columns = cols;
	// If two descriptors share a name, the later position overwrites the earlier one, so
	// indexOfColumn returns the last; a null name makes Hashtable.put throw NullPointerException.
	for(int i=0;i < cols.length;i++)
		indexByName.put(cols[i].getColName(), new Integer(i));
}
public boolean isCaseSensitive(int column)throws SQLException{
	return columns[column-1].isCaseSensitive();
}
public boolean isCurrency(int column)throws SQLException{
	return columns[column-1].isCurrency();
}
public String getColumnName(int column)throws SQLException{
	return columns[column-1].getColName();
}
public int getScale(int column)throws SQLException{
	return columns[column-1].getScale();
}
public String getTableName(int column)throws SQLException{
	return columns[column-1].getTableName();
}
/**
 * Display size is reported as the column's precision.
 */
public int getColumnDisplaySize(int column)throws SQLException{
	return columns[column-1].getPrecision();
}
public int getColumnType(int column)throws SQLException{
	return columns[column-1].getSqlType();
}
public String getColumnTypeName(int column)throws SQLException{
	return TypeTools.mapTypeToString(columns[column-1].getSqlType());
}
public String getColumnClassName(int column)throws SQLException{
	return TypeTools.mapTypeToClass(columns[column-1].getSqlType()).getName();
}
public boolean isAutoIncrement(int column)throws SQLException{
	return columns[column-1].isAutoIncrement();
}
/**
 * No separate alias is kept, so the label is always the column name.
 */
public String getColumnLabel(int column)throws SQLException{
	return columns[column-1].getColName();
}
public boolean isSearchable(int column)throws SQLException{
	return columns[column-1].isSearchable();
}
public boolean isWritable(int column)throws SQLException{
	return columns[column-1].isWritable();
}
/**
 * Returns a 0-based position, unlike the 1-based getters; an unknown name gets null from the map
 * and the unboxing throws NullPointerException.
 */
public int indexOfColumn(String colName) {
	return ((Integer)indexByName.get(colName)).intValue();
}
public int isNullable(int column)throws SQLException{
	return columns[column-1].isNullable();
}
public String getSchemaName(int column)throws SQLException{
	return columns[column-1].getSchemaName();
}
public boolean isWrapperFor(Class iface)throws SQLException{
	return iface.isInstance(this);
}
/**
 * Returns this object only when it is an instance of iface; any other interface gets SQLException.
 */
public Object unwrap(Class iface)throws SQLException{
	if(iface.isInstance(this))
		return this;
	throw new SQLException("Not a wrapper for "+iface);
}
}
