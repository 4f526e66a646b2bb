package com.mirevo.interfaces.query;

/**
 * Implemented by a table handler class of the object driver that can filter itself: it is told
 * its columns, the selected columns, the sort column and simple where conditions. Each method
 * returns whether the handler applies it.
 */
public interface TableFilter
{
	public boolean setAllColumns(String[] columnNames);
	public boolean setSelectedColumn(String[] columns);
	public boolean setSortByColumn(String columnName);
	public boolean setSimpleTableWhere(SimpleTableWhere[] conditions);
}
