package jet.report.xls.chart;

import jet.report.xls.Biff;

/**
 * END: closes the sub-records opened by BEGIN.
 */
public class End extends Biff
{
	public final int opcode()
	{
		return 0x1034;
	}
}
