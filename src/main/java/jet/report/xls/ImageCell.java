/*
 * Pairs a picture with the chart location where it is placed.
 */
package jet.report.xls;

import jet.datastream.DSPicture;

class ImageCell
{

	ImageCell(ChartLocInfo chartlocinfo, DSPicture dspicture)
	{
		location = chartlocinfo;
		picture = dspicture;
	}

	ChartLocInfo location;
	DSPicture picture;
}
