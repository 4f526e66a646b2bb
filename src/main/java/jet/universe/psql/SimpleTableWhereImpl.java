package jet.universe.psql;

import com.mirevo.interfaces.query.SimpleTableWhere;

/**
 * One simple condition of a query's WHERE on a table column: column, operator and value, as
 * RptPsqlQuery collects them for the table filters.
 */
public class SimpleTableWhereImpl implements SimpleTableWhere
{
	private String column;
	private String operator;
	private String value;

	public SimpleTableWhereImpl(String column, String operator, String value)
	{
		this.column = column;
		this.operator = operator;
		this.value = value;
	}

	public String getColumn()
	{
		return column;
	}

	public String getOperator()
	{
		return operator;
	}

	public String getValue()
	{
		return value;
	}
}
