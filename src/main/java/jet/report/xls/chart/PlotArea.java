package jet.report.xls.chart;

import jet.report.xls.Biff;

/**
 * PLOTAREA: the frame that follows belongs to the plot area.
 */
public class PlotArea extends Biff
{
	public final int opcode()
	{
		return 0x1035;
	}
}
