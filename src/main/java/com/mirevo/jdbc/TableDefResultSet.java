/*
 * Lists table definitions as a five-column catalog result laid out like the JDBC getTables result,
 * one row per element of the supplied vector. The constructor builds the column descriptors and
 * their JMetaData. nextRecord then fills the caller's DbChar array from the next TableDefination
 * and advances rowIndex until size() rows have been returned.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;

public class TableDefResultSet implements JResultSetable {

	private ColumnDesc[] descs;
	private Vector vTables;
	private JMetaData meta;
	private final static String[] columnNames = {"TABLE_CAT","TABLE_SCHEM",
	"TABLE_NAME", "TABLE_TYPE","REMARKS"};

	private final static int[] columnTypes= { Types.VARCHAR, Types.VARCHAR,
	Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
	
	private int rowIndex = 0;

	/**
	 * tables may be null; size() then reports 0 and the first nextRecord returns false.
	 */
	public TableDefResultSet(Vector tables) {
		this.vTables = tables;
		initDescs();
		meta = new JMetaData(descs);
	}

	public JMetaData getMetaData() throws SQLException {
		return meta;
	};
	public int size() throws SQLException {
		return vTables == null ? 0 : vTables.size();
	};
	public ColumnDesc[] getColDescs() throws SQLException {
		return descs;
	};
	private void initDescs() {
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
	public boolean nextRecord(DbValue[] data) throws SQLException {
		if(rowIndex < size()){
			// Elements must be TableDefination objects; every row carries the same catalog,
			// schema, type TABLE and remark, and only the table name varies.
			TableDefination table = (TableDefination)vTables.elementAt(rowIndex);

			((DbChar)data[0]).set("mirevo"); 
			((DbChar)data[1]).set("object");
			((DbChar)data[2]).set(table.getTableName());
			((DbChar)data[3]).set("TABLE"); 
			((DbChar)data[4]).set("mirevo object table");
			rowIndex++;
			return true;
		}
		return false;
	};
	public void getRecord(DbValue[] data, int index) throws SQLException {
		throw new UnsupportedException();
	};
	public void init(ColumnDesc[] desc) throws SQLException {
		
	};
}
