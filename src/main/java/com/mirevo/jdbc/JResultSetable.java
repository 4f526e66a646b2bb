package com.mirevo.jdbc;

import java.sql.SQLException;

import jet.connect.DbValue;

/**
 * The rows behind an ObjectResultSet: set up with the selected columns, then read record by
 * record into DbValue arrays.
 */
public interface JResultSetable
{
	public void init(ColumnDesc[] desc) throws SQLException;
	public JMetaData getMetaData() throws SQLException;
	public ColumnDesc[] getColDescs() throws SQLException;
	public int size() throws SQLException;
	public boolean nextRecord(DbValue[] data) throws SQLException;
	public void getRecord(DbValue[] data, int index) throws SQLException;
}
