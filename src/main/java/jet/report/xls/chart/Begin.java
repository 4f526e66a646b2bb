package jet.report.xls.chart;

import jet.report.xls.Biff;

/**
 * BEGIN: opens the sub-records of the chart record before it.
 */
public class Begin extends Biff
{
	public final int opcode()
	{
		return 0x1033;
	}
}
