package jet.report.fax;

import java.awt.Image;

/**
 * Gives the pages of a report as images for a fax: the page count, and page num (from 0).
 */
public interface JRImageProducer
{
	public int getPageNumber();

	public Image getImage(int num);
}
