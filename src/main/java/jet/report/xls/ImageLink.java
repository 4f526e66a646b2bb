/*
 * Holds an image with its width, height and hyperlink; the location is assigned later through
 * setLocation, not by the constructor.
 */
package jet.report.xls;

import java.awt.Image;

class ImageLink
{

	ImageLink(Image image, int i, int j, HLink hlink)
	{
		img = image;
		width = i;
		height = j;
		link = hlink;
	}

	void setLocation(ChartLocInfo chartlocinfo)
	{
		location = chartlocinfo;
	}

	Image img;
	int width;
	int height;
	HLink link;
	ChartLocInfo location;
}
