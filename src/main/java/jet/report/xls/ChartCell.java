/*
 * Pairs an x, y position with a DSChartPlatform, all three set by the constructor.
 */
package jet.report.xls;

import jet.datastream.DSChartPlatform;

class ChartCell
{
	int x;
	int y;
	DSChartPlatform platform;

	ChartCell(int x,int y,DSChartPlatform platform)
	{
		this.x=x;
		this.y=y;
		this.platform=platform;
	}
}
