package com.mirevo.jdbc.model;

/**
 * A parameter of an accessing path that the query may set: its name, SQL type and default
 * value. Two descriptions are equal when their names are.
 */
public class ParameterDesc
{
	public String name;
	public int sqlType;
	public Object defaultValue;

	public ParameterDesc(String name, int sqlType, Object defaultValue)
	{
		this.name = name;
		this.sqlType = sqlType;
		this.defaultValue = defaultValue;
	}

	public boolean equals(Object o)
	{
		if (o instanceof ParameterDesc)
			return name != null && name.equals(((ParameterDesc)o).name);
		return false;
	}

	public int hashCode()
	{
		return name == null ? 0 : name.hashCode();
	}

	public String toString()
	{
		return name + "=" + defaultValue;
	}
}
