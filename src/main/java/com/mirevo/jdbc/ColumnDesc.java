package com.mirevo.jdbc;

import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.Column;

import jet.connect.DbColDesc;

/** 
  * 此类的功能用于存放列的属性；
  * 继承自Column；
  * 在Column类可能存在的属性的基础上添加了一些属性；
 */
public class ColumnDesc extends Column {
    // 列所在表的模式名称
	String schemaName; 

    // 列所在表的表目录名称
    String catalogName; 
	
    // 列所在表名
	String tableName;    
	
    // 标记列是否自增的
	boolean autoIncrement;   
	
    // 标记列是否区分大小写
	boolean caseSensitive; 
	
    // 标记列是否肯定可写
	boolean definitelyWritable; 
	
    // 标记列是否只读
	boolean readOnly;  
	
    // 标记列是否可搜索的
	boolean searchable;     
	
	// 标记列值是否为有符号
    boolean signed;
	
    // 标记列是否可写的
	boolean writable;
	
	// 丢弃标记
	boolean discard;
	
	// 表的索引
	int tableIndex = -1;
	
	// 列的索引
	int columnIndex = -1; 
	
	// 临时列索引
	int tmpColumnIndex = -1;
	
	/**
	 * 获取模式名称；
	 * @return 模式名称
	 */
	public String getSchemaName(){
		// Holds the Column attributes plus the owning table's names, access flags, a discard mark
		// and three indexes. The indexes stay -1 until a setter assigns them.
		return schemaName;
	}
	
	/**
	 * 获取表目录名称；
	 * @return 表目录名称
	 */
	public String getCatalogName(){
		return catalogName;
	}
	
	/**
	 * 判断列是否肯定可写；
	 * @return 布尔值
	 */
	public boolean isDefinitelyWritable(){
		return definitelyWritable;
	}
	
	/**
	 * 判断列值是否为有符号；
	 * @return 布尔值
	 */
	public boolean isSigned(){
		return signed;
	}
	
	/**
	 * 构造方法
	 * 构造一个列对象
	 * 此构造方法仅仅用来设置属性：colName
	 * @param colName 列名
	 */
	public ColumnDesc(String colName){
		// Only the name is set here. All flags stay false and all indexes stay -1.
		this.colName = colName;
	}
	
	/**
	 * 判断列值是否只读；
	 * @return 布尔值
	 */
	public boolean isReadOnly(){
		return readOnly;
	}
	
	/**
	 * 构造方法；
	 * 构造一个列对象，初始化其各个属性，
	 * 但不设置列名、类型、长度等重要属性
	 * @param schemaName 表的模式名称
	 * @param catalogName 表目录名称
	 * @param tableName 表名称
	 * @param autoIncrement 是否自增属性
	 * @param caseSensitive 是否区分大小写属性
	 * @param definitelyWritable 列值是否肯定可写
	 * @param readOnly 列值是否为只读
	 * @param searchable 是否可搜索属性
	 * @param signed 是否为有符号属性
	 * @param writable 列值是否可写属性
	 */
	public ColumnDesc(String	schemaName,
					  String	catalogName,
					  String     tableName, 
					  boolean    autoIncrement,
					  boolean    caseSensitive,
					  boolean    definitelyWritable,
					  boolean    readOnly,
					  boolean    searchable,
					  boolean    signed,
					  boolean    writable){
		// The column name and type are not set by this constructor.
		// TableDefination.newColumnForRead builds its columns this way.
		this.schemaName         = schemaName;
		this.catalogName        = catalogName;
		this.tableName          = tableName;
		this.autoIncrement      = autoIncrement;
		this.caseSensitive      = caseSensitive;
		this.definitelyWritable = definitelyWritable;
		this.readOnly           = readOnly;
		this.searchable         = searchable;
		this.signed             = signed;
		this.writable           = writable;
	}
	
	/**
	 * 构造方法；
	 * 构造一个列对象，初始化其各个属性
	 * @param colName 列名称
	 * @param sqlType 类型
	 * @param precision 精度
	 * @param scale 小数位数
	 * @param nullable 是否为可空
	 * @param currency 是否为货币类型
	 * @param schemaName 表的模式名称
	 * @param catalogName 表目录名称
	 * @param tableName 表名称
	 * @param autoIncrement 是否自增属性
	 * @param caseSensitive 是否区分大小写属性
	 * @param definitelyWritable 列值是否肯定可写
	 * @param readOnly 列值是否为只读
	 * @param searchable 是否可搜索属性
	 * @param signed 是否为有符号属性
	 * @param writable 列值是否可写属性
	 */
	public ColumnDesc(String	colName,
				  	  int       sqlType,  
					  int	    precision,           
					  int       scale,
		              int	    nullable,
	                  boolean   currency,
					  String	schemaName,
					  String	catalogName,
					  String	tableName, 
					  boolean	autoIncrement,
					  boolean	caseSensitive,
					  boolean	definitelyWritable,
					  boolean	readOnly,
					  boolean	searchable,
					  boolean	signed,
					  boolean   writable){
			// The Column constructor receives the six values that createDbColDesc and deepDup read
			// back later.
			super(colName, sqlType, precision, scale, nullable, currency);
		this.schemaName         = schemaName;
		this.catalogName        = catalogName;
		this.tableName          = tableName;
		this.autoIncrement      = autoIncrement;
		this.caseSensitive      = caseSensitive;
		this.definitelyWritable = definitelyWritable;
		this.readOnly           = readOnly;
		this.searchable         = searchable;
		this.signed             = signed;
		this.writable           = writable;
	}  
	
	/**
	 * 设置丢弃标识；
	 * @param discard 如果丢弃，则为 true，否则为 false
	 */
	public void setDiscard(boolean discard){
		this.discard = discard;		
	}
	
	/**
	 * 获取表名称；
	 * @return 表名称
	 */
	public String getTableName(){
		return tableName;
	}
	
	/**
	 * 判断是否区分大小写属性；
	 * @return 布尔值
	 */
	public boolean isCaseSensitive(){
		return caseSensitive;
	}
	
	/**
	 * 获取丢弃标识；
	 * @return 布尔值
	 */
	public boolean isDiscard(){
		return discard;		
	}
	
	/**
	 * 获取列描述中相关的数据描述
	 * @return 数据描述对象
	 */
	public DbColDesc createDbColDesc(){
		// Only the six Column-level values are carried over. The table names and flags are
		// dropped.
		return new DbColDesc(colName,
							 sqlType,
							 precision,
							 scale,
							 nullable,
							 currency);
	}
	
	/**
	 * 判断列是否自增属性；
	 * @return 布尔值
	 */
	public boolean isAutoIncrement(){
		return autoIncrement;
	}
	
	/**
	 * 判断两个列是否相等；
	 * @param o 列对象
	 * @return 布尔值
	 */
	public boolean equals(Object o){
		// Equality compares column names only, so same-named columns of different tables are
		// equal. The other object's colName must not be null.
		boolean	b = false;
		if(o != null && o instanceof ColumnDesc)
			b = ((ColumnDesc)o).colName.equals(colName);
		return b;
	}
	
	/**
	 * 判断列是否可搜索；
	 * @return 布尔值
	 */
	public boolean isSearchable(){
		return searchable;
	}
	
	/**
	 * 判断列是否可写；
	 * @return 布尔值
	 */
	public boolean isWritable(){
		return writable;
	}
	
    /**
     * Set the temporary column index.
	 * @param tmpColumnIndex the temporary column index
	 */
	public final void setTmpColumnIndex(int tmpColumnIndex){
		this.tmpColumnIndex = tmpColumnIndex;
	}
	
	/**
	 * Get the temporary column index.
	 * @return tmpColumnIndex
	 */
	public final int getTmpColumnIndex(){
		return tmpColumnIndex;
	}
	
    /**
     * インスタンスの複製を作成して返す。
     */
	public ColumnDesc deepDup(){
		// The discard mark and the three indexes are not passed on. The copy therefore starts with
		// discard false and all indexes at -1.
		ColumnDesc colDesc = new ColumnDesc(
			this.colName,
			this.sqlType,
			this.precision,
			this.scale,
			this.nullable,
			this.currency,
			this.schemaName,
			this.catalogName,
			this.tableName,
			this.autoIncrement,
			this.caseSensitive,
			this.definitelyWritable,
			this.readOnly,
			this.searchable,	
			this.signed,
			this.writable);
		// The copy gets its own AbstractAccessingPath instance filled from this one. valuePath
		// must not be null here.
		AbstractAccessingPath ap = new AbstractAccessingPath();
		this.valuePath.deepDup(ap);
		colDesc.valuePath = ap;	
		return colDesc;
	}
	
	/**
	 * Set the column index.
	 * @param columnIndex The column index.
	 */
	public final void setColumnIndex(int columnIndex){
		this.columnIndex = columnIndex; 
	}
	
	/**
	 * Get the column index.
	 * @return columnIndex
	 */
	public final int getColumnIndex(){
		return columnIndex; 
	}
	
	/**
	 * Set the table index.
	 * @param tableIndex The table index.
	 */
	public final void setTableIndex(int tableIndex){
		// Holds -1 until assigned.
		this.tableIndex = tableIndex;	
	}
	
	/**
	 * Get the table index.
	 * @return tableIndex
	 */
	public final int getTableIndex(){
		return tableIndex;
	}
	
}
