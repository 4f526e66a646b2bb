/*
 * Describes one column by its JDBC type metadata plus an optional mapping name used for display
 * and for lookups through SQLMapInfo. canJoin decides whether two columns have compatible types.
 * getShowName picks a display name from the bShowMappingName flag. getName and getQuotedName
 * resolve a name through an SQLMapInfo column map when one is given. getCopy returns a copy
 * carrying the mapping name and display flag as well.
 */
package toolkit.db;

import java.sql.Types;

import toolkit.db.api.SQLMapInfo;

public class PsqlColumn {
	public String name = null;
	public int    type = -1;
	public String type_name = null;
	public int    precision = 0;
	public int    length = 0;
	public int    scale = 0;
	/**
	 * Defaults to base 10, but both argument constructors store radix as given, including 0.
	 */
	public int    radix = 10;
	public int	  nullable = 0;
	public String remarks = null;
	public String mappingName = null;
	public boolean array = false;

	/**
	 * Chooses what getShowName() returns; false by default, and carried over by getCopy.
	 */
	private boolean bShowMappingName = false;

	public boolean isShowMappingName() {
		return bShowMappingName;
	}
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Gives the class name, @, the hex hash code, then the column name and the mapping name in
		// parentheses, e.g. ID(null) at the end when no mapping is set.
		sb.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode()));
		sb.append(" ").append(name);
		sb.append("(").append(mappingName).append(")");
		return sb.toString();
	}
	
	public PsqlColumn(){
	}

	public PsqlColumn(String name,int type,String type_name,int precision,int length,int scale,int radix,int nullable,String remarks){
		// The array flag defaults to false.
		this(name, type, type_name, precision, length, scale, radix, nullable, remarks, false);
	}

	public PsqlColumn(String name,int type,String type_name,int precision,int length,int scale,int radix,int nullable,String remarks, boolean array){
		this.name = name;
		this.type = type;
		this.type_name = type_name;
		this.precision = precision;
		this.length = length;
		this.scale = scale;
		this.radix = radix;
		this.nullable = nullable;
		this.remarks = remarks;

		this.array = array;
	}

	/**
	 * 判断两者是否兼容。主要判断是否可以参与组合，按不同数据库来说兼容的规则可能不一样。但是，如果两者相同，那么按一定就是
	 * 兼容的。
	 */
	public static boolean canJoin(PsqlColumn col1, PsqlColumn col2) {
		// A null on either side, or an array column paired with a non-array one, never joins.
		if( col1 == null || col2 == null ) return false;
		if( col1.array != col2.array ) return false;

		int type1 = col1.getType();
		int type2 = col2.getType();

		// Identical types join, except OTHER, which never joins even with OTHER.
		if( type1 == type2 && type2 != Types.OTHER ) return true;

		// Otherwise types join only within a family: integer types, decimal and floating types,
		// binary types, or character types. For example INTEGER with BIGINT gives true, and
		// INTEGER with DECIMAL gives false.
		switch( type1 ) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.BIGINT:
			case Types.INTEGER: {
				if( type2 == Types.SMALLINT ||
					  type2 == Types.BIGINT ||
					  type2 == Types.TINYINT ||
					  type2 == Types.INTEGER ) {
					return true;
				}
				break;
			}
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.FLOAT:
			case Types.REAL:
			case Types.NUMERIC: {
				if( type2 == Types.REAL ||
				    type2 == Types.DECIMAL ||
				    type2 == Types.FLOAT ||
				    type2 == Types.DOUBLE ||
				    type2 == Types.NUMERIC ) {
					return true;
				}
				break;
			}
			// Date and time types, and the structured types below, join only with an identical
			// type, so DATE with TIMESTAMP gives false.
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP: {
				break;
			}
			case Types.ARRAY:
			case Types.REF:
			case Types.DISTINCT:
			case Types.STRUCT:
			case Types.OTHER:
			case Types.NULL: {
				break;
			}

			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY: {
				if( type2 == Types.BINARY ||
				    type2 == Types.VARBINARY ||
				    type2 == Types.LONGVARBINARY ) {
					return true;
				}
				break;
			}
			
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR: {
				if( type2 == Types.VARCHAR ||
				    type2 == Types.CHAR ||
				    type2 == Types.LONGVARCHAR ) {
					return true;
				}
				break;
			}
		}

		return false;
	}

	public int getScale(){
		return scale;
	}
	public void setMappingName(String unicode) {
		mappingName = unicode;
	}
	public String getMappingName() {
		return mappingName;
	}
	public String getShowName() {
		return getShowName(bShowMappingName);
	}
	/**
	 * With the flag on, falls back to name when no mapping name is set.
	 */
	public String getShowName(boolean showMappingName) {
		if( showMappingName ) {
			if( mappingName == null ) return name;
			
			return mappingName;
		}
		return name;
	}
	public void setArray(boolean array) {
		this.array = array;
	}
	public boolean getArray() {
		return this.array;
	}
	public PsqlColumn getCopy() {
		// Every field is a primitive or a String, so the copy shares no mutable state with this
		// column.
		PsqlColumn col = new PsqlColumn(name,type,type_name,precision,length,scale,radix,nullable,remarks, array);
		col.mappingName = this.mappingName;
		col.bShowMappingName = this.bShowMappingName;
		return col;
	}
	public int getNullable() {
		return nullable;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return getName(null);
	}
	public String getName(SQLMapInfo pSql) {
		// Without pSql, returns the plain name. With pSql, looks up the upper-cased mapping name
		// in pSql's column map, so mappingName must be set; e.g. mapping name price is looked up
		// as PRICE.
		if( pSql == null ) return name;
		
		return (String)pSql.getColMap().get(mappingName.toUpperCase());
	}
	public String getQuotedName(String quotestr, String escapeComplex, String camelStart, SQLMapInfo pSql) {
		return getQuotedName(this.name, this.mappingName, quotestr, escapeComplex, camelStart, pSql);
	}
	/**
	 * 创建"全名"，即名称被引用起来的名称
	 * @param name 字段名称
	 * @param mappingName 显示名称
	 * @param pSql 显示名称转换规则
	 * @return 全名
	 */
	public static String getQuotedName(String name, String mappingName, String quotestr, String escapeComplex, String camelStart, SQLMapInfo pSql) {
		// When pSql is given, the passed name is replaced by the column-map lookup on the
		// upper-cased mappingName. The result then goes to DbTools.quotedWhenNeed with the quote
		// string and the two other settings.
		name = ( pSql == null ) ? name : (String)pSql.getColMap().get(mappingName.toUpperCase());
		return DbTools.quotedWhenNeed(name,quotestr,escapeComplex,camelStart);
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return this.type;
	}
	public void setShowMappingName(boolean show) {
		this.bShowMappingName = show;
	}
	public int getPrecision() {
		return precision;
	}
}
