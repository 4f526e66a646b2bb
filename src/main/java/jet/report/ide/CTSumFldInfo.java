package jet.report.ide;

/**
 * Describes a summary of a cross tab: the aggregated column and the aggregate function.
 */
public class CTSumFldInfo
{
	public String fldName;
	public String aggFunc;

	public CTSumFldInfo(String fldName, String aggFunc)
	{
		this.fldName = fldName;
		this.aggFunc = aggFunc;
	}

	public String toString()
	{
		return aggFunc + "(" + fldName + ")";
	}
}
