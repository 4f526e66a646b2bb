/*
 * Turns raw table cells into numbers for charts: strings are parsed as doubles, numbers pass
 * through, and null becomes 0.0 only when isNullToZero is set, otherwise null is returned.
 */
package chart.data;

public class ChartDefaultValueMap implements ChartValueMap
{

	boolean isNullToZero;

	public Number getValue(Object value)
	{
		if (value == null && isNullToZero)
			return new Double(0);
		else
		{
			if (value instanceof String)
			{
				return new Double((String) value);
			}
			return (Number) value;
		}
	}

	public boolean isNullToZero()
	{
		return isNullToZero;
	}

	public ChartDefaultValueMap()
	{
		isNullToZero = false;
	}

	public ChartDefaultValueMap(boolean isNullToZero)
	{
		this.isNullToZero = isNullToZero;
	}

	public void setNullToZero(boolean isNullToZero)
	{
		this.isNullToZero = isNullToZero;
	}
}
