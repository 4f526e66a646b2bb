/*
 * Exposes a DbRecordModel's column descriptors through the JDBC ResultSetMetaData interface.
 * Precision, scale, SQL type, nullability and the currency flag are read live from the model's
 * descriptors on each call. Column names are copied into a local array when the object is built
 * and can be replaced later, while table names start empty and are filled only through
 * setTableName. The column index is passed through unchanged to the model and the arrays, and
 * several optional metadata methods throw a bare SQLException.
 */
package jet.connect;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class AdMetaData implements ResultSetMetaData {
	/**
	 * Source of the per-column descriptors that the precision, scale, type, nullable and currency
	 * getters query on every call.
	 */
	private DbRecordModel recordModel;
	/**
	 * Names copied from the descriptors at construction; setColumnName overwrites entries, and
	 * getColumnLabel returns the same value.
	 */
	private String[] columnName;
	/**
	 * Same length as columnName, but each entry stays null until setTableName stores a value for
	 * that index.
	 */
	private String[] tableName;
	
	public int getPrecision(int column) throws java.sql.SQLException {
		// The index goes straight to getColDesc with no shift, so it is used the same way as an
		// index into columnName.
		return recordModel.getColDesc(column).getPrecision();
	}
	public String getCatalogName(int param) throws java.sql.SQLException { throw new SQLException(); }
	public boolean isDefinitelyWritable(int param) throws java.sql.SQLException{ throw new SQLException(); }
	public boolean isSigned(int param) throws java.sql.SQLException{ return false;}
	public int getColumnCount() throws java.sql.SQLException{ 
		// Reports one fewer than the number of descriptors, so 5 descriptors give 4; with no
		// descriptors the guard returns 0 instead of -1.
		int count = this.recordModel.getColDescs().length; 
		if(count > 0)
		return (count-1); 
		else
			return 0;
	}
	public boolean isReadOnly(int param) throws java.sql.SQLException{ return true;}
	
	/*
	* Constructor
	*/
	public AdMetaData(DbRecordModel recordModel) {
		this.recordModel = recordModel;
		// Both arrays are sized to the full descriptor count rather than to getColumnCount, so
		// every descriptor index has a name and table slot.
		int columnCount = recordModel.getColDescs().length;
		this.columnName = new String[columnCount];
		this.tableName = new String[columnCount];
		for (int i = 0; i < columnCount; i++) {
			this.columnName[i] = recordModel.getColDesc(i).getColName();
		}
	}
	
	public boolean isCaseSensitive(int param) throws java.sql.SQLException{
		throw new java.sql.SQLException();
	}
	
	public boolean isCurrency(int column) throws java.sql.SQLException {
		return recordModel.getColDesc(column).isCurrency();
	}
	
	public String getColumnName(int column) throws java.sql.SQLException {
		return columnName[column];
	}
	public int getScale(int column) throws java.sql.SQLException {
		return recordModel.getColDesc(column).getScale();
	}
	public String getTableName(int column) throws java.sql.SQLException {
		return tableName[column];
	}
	
	/**
	 * Every column reports the same fixed width, whatever its type or precision.
	 */
	public int getColumnDisplaySize(int column) throws java.sql.SQLException { return 100; }
	
	public int getColumnType(int column) throws java.sql.SQLException {
		return recordModel.getColDesc(column).getSqlType();
	}
	
	public String getColumnTypeName(int param) throws java.sql.SQLException { throw new SQLException(); }
	public String getColumnClassName(int param) throws java.sql.SQLException{ throw new SQLException(); }
	
	/**
	 * Replaces the name taken from the descriptor; an index outside the descriptor range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setColumnName(int index, String colName) throws java.sql.SQLException { this.columnName[index] = colName; }
	
	public void setTableName(int index, String tableName) throws java.sql.SQLException { this.tableName[index] = tableName; }
	
	public boolean isAutoIncrement(int param) throws java.sql.SQLException{ throw new SQLException(); }
	public String getColumnLabel(int column) throws java.sql.SQLException {
		return this.getColumnName(column);
	}
	public boolean isSearchable(int param) throws java.sql.SQLException{ return false;}
	public boolean isWritable(int param) throws java.sql.SQLException{ return false;}
	public int isNullable(int column) throws java.sql.SQLException {
		return recordModel.getColDesc(column).getNullable();
	}
	public String getSchemaName(int param) throws java.sql.SQLException{ throw new SQLException(); }
	public <T> T unwrap(Class<T> iface) throws java.sql.SQLException { throw new SQLException(); }
	public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException { return false; }
}
