package com.mirevo.interfaces.query;

/**
 * One record filter: a column, an operator and a value.
 */
public interface SecurityFilterInfo
{
	public String getColumn();
	public String getOperator();
	public String getValue();
	public String getWhereClause();
	public boolean setWhereClause(String clause);
}
