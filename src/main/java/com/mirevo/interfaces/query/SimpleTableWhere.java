package com.mirevo.interfaces.query;

/**
 * A simple condition on one column of a table: column, operator and value.
 */
public interface SimpleTableWhere
{
	public String getColumn();
	public String getOperator();
	public String getValue();
}
