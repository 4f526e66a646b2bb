/*
 * Serves a fixed list of thirteen Java type names with their SQL type codes as a catalog result
 * shaped like the JDBC getTypeInfo result. Unlike the other catalog result sets, descriptors and
 * metadata are built in init, not in a constructor, so getMetaData and getColDescs return null
 * until init has been called. nextRecord walks typeNames and dataTypes in step, one row per call,
 * until all thirteen have been returned.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

public class TypeResultSet implements JResultSetable {
	JMetaData meta;
	private final static String[] typeNames = {"String","BigDecimal","boolean",
	"byte","short","int","long","float","double","byte[]","Date", "Time",
	"Timestamp"};
	/**
	 * Must stay parallel to typeNames; size() counts typeNames, so an extra type name without a
	 * code here would make nextRecord throw ArrayIndexOutOfBoundsException.
	 */
	private final static int[]    dataTypes = {Types.VARCHAR, Types.NUMERIC, Types.BIT, 
	Types.TINYINT,Types.SMALLINT,Types.INTEGER,Types.BIGINT,Types.REAL,
	Types.DOUBLE, Types.LONGVARBINARY,Types.DATE, Types.TIME, Types.TIMESTAMP};

	private final static String[] columnNames = {"TYPE_NAME", "DATA_TYPE", 
	"PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS", 
	"NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE", 
	"FIXED_PREC_SCALE",  "AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", 
	"MAXIMUM_SCALE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX"};

	private final static int[]    columnTypes = {Types.VARCHAR, Types.SMALLINT, 
	Types.INTEGER, Types.VARCHAR,  Types.VARCHAR, Types.VARCHAR, 
	Types.SMALLINT, Types.BIT, Types.SMALLINT, Types.BIT, Types.BIT,Types.BIT,
	Types.VARCHAR, Types.SMALLINT, Types.SMALLINT, Types.INTEGER, 
	Types.INTEGER, Types.INTEGER};
	
	private ColumnDesc[] descs;
	private int rowIndex =0;
public JMetaData getMetaData()throws SQLException{
	return meta;
}
public int size()throws SQLException{
	return typeNames.length;
}

private void initDescs(){
		descs = new ColumnDesc[columnNames.length];
		for(int i=0;i< columnNames.length;++i){
			boolean isCurrency = (columnTypes[i] == Types.NUMERIC);
			int precision = TypeTools.defaultPrecision(columnTypes[i]);
			int scale = TypeTools.defaultScale(columnTypes[i]); 
			descs[i] = new ColumnDesc(columnNames[i],columnTypes[i], 
				precision, scale, ResultSetMetaData.columnNullable, 
				isCurrency, "mirevo", "object", "sysTab",
				false, false, false, true, false, true, false);
		}
}
public ColumnDesc[] getColDescs()throws SQLException{
	return descs;
}
/**
 * Only TYPE_NAME and DATA_TYPE are written; the other sixteen slots keep whatever the caller left
 * there. Example: the sixth call sets "int" and Types.INTEGER.
 */
public boolean nextRecord(DbValue[] data)throws SQLException{
	if(rowIndex < size()){
	//    TYPE_NAME String 0
			((DbChar)data[0]).set(typeNames[rowIndex]);
	//    DATA_TYPE short 1
			((DbSmallInt)data[1]).set((short)dataTypes[rowIndex]);
			rowIndex++;
			return true;
		}
	return false;
	
}
public void getRecord(DbValue[] data, int index)throws SQLException{
	throw new UnsupportedException();
}
/**
 * The desc argument is not used; each call rebuilds the descriptors and replaces meta, and
 * rowIndex is not reset.
 */
public void init(ColumnDesc[] desc)throws SQLException{
	initDescs();
	meta = new JMetaData(descs);
}
}
