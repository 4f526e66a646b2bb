/*
 * Serves one row per column of a table definition as an 18-column catalog result laid out like the
 * JDBC getColumns result. The constructor takes the column vector from the TableDefination, builds
 * one ColumnDesc per output column from the two static arrays, and wraps them in a JMetaData. The
 * caller then calls nextRecord repeatedly with a DbValue array whose elements match those column
 * types. Each call fills one row from the next ColumnDesc and advances rowIndex until size() rows
 * have been returned.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

public class ColumnDefResultSet implements JResultSetable{
	private ColumnDesc[] descs;
	private Vector vColumns;
	private JMetaData meta;
	private int rowIndex;
	private final static String[] columnNames = {"TABLE_CAT","TABLE_SCHEM","TABLE_NAME",
	"COLUMN_NAME", "DATA_TYPE","TYPE_NAME","COLUMN_SIZE","BUFFER_LENGTH",
	"DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE","REMARKS","COLUMN_DEF",
	"SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE"};

	/**
	 * Parallel to columnNames: entry i is the SQL type of output column i, so both arrays must
	 * keep the same length and order.
	 */
	private final static int[] columnTypes= {Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,
	Types.VARCHAR, Types.SMALLINT,Types.VARCHAR,Types.INTEGER, Types.SMALLINT,
	Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR,
	Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR};
	

	
	public ColumnDefResultSet(TableDefination tableDefination) {
		this.vColumns = tableDefination.getColumns();
		initDescs();
		meta = new JMetaData(descs);
	}
	
	public JMetaData getMetaData()throws SQLException{
		return meta;
	};
	public int size()throws SQLException{
		return vColumns == null ? 0 : vColumns.size();
	};
	public ColumnDesc[] getColDescs()throws SQLException{
		return descs;
	};
	/**
	 * Precision and scale come from the TypeTools defaults for each type; isCurrency is true only
	 * for NUMERIC, which no entry here uses, so it is always false.
	 */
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
	/**
	 * The casts require data[i] to match columnTypes[i], e.g. data[4] must be a DbSmallInt or a
	 * ClassCastException follows; slots 7 and 12 to 17 are not written and keep whatever the
	 * caller left there.
	 */
	public boolean nextRecord(DbValue[] data)throws SQLException{
		if(rowIndex < size()){
		 	
		 	// Elements of the table's column vector are cast to ColumnDesc, so that vector must
		 	// hold only ColumnDesc objects.
		 	ColumnDesc col = (ColumnDesc)vColumns.elementAt(rowIndex);
			
			((DbChar)data[0]).set("mirevo"); 
			((DbChar)data[1]).set("object");
			((DbChar)data[2]).set(col.getTableName());
			((DbChar)data[3]).set(col.getColName());
			((DbSmallInt)data[4]).set((short)col.getSqlType());   
			((DbChar)data[5]).set(TypeTools.mapTypeToString(col.getSqlType())); 
			((DbInteger)data[6]).set(col.getPrecision());   
			((DbInteger)data[8]).set(col.getScale());   
			((DbInteger)data[9]).set(10   ); 
			((DbInteger)data[10]).set(col.isNullable());  
			((DbChar)data[11]).set("mirevo object column");    
			// rowIndex advances only after a full row is written, so once it reaches size() every
			// later call returns false.
			rowIndex++;
			return true;
		}
		return false;
		
	};
	public void getRecord(DbValue[] data, int index)throws SQLException{
		throw new UnsupportedException();
	};
	public void init(ColumnDesc[] desc)throws SQLException{
		
	};
}
