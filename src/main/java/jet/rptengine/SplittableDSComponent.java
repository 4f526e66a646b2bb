package jet.rptengine;

import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

/**
 * A result object that can be broken over pages: split cuts the piece that fits on a page and
 * getSplittedComponentInPage gives the piece made for a page.
 */
interface SplittableDSComponent {

	/**
	 * @param page the page being filled
	 * @param height the height still free on it
	 * @param tryOnly when true nothing is placed, only the height it would take is given back
	 * @return where the next piece starts
	 */
	public int split(int page, int height, boolean tryOnly) throws UserException;

	public JRVisiableResult getSplittedComponentInPage(int page);

	/** -1 while nothing has been split yet. */
	public int getEndYOfLastPage();
}
