/*
 * A plain field result that can be cut across pages, holding one piece per page from the first
 * split page on. Each split call continues from endYOfLastPage, so a field taller than a page
 * spreads its pieces over following pages. Trial splits leave the offset unchanged so they can be
 * repeated. getSplittedComponentInPage falls back to the field itself when idle or out of range.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSField extends DSField implements SplittableDSField {
	JDSFieldSplitter splitter;
	private int startPage = -1;
	private int endYOfLastPage = -1;
	private Vector splittedComponents = null;

	public void setSplitter(JDSFieldSplitter splitter) {
		this.splitter = splitter;
	}

	public JRVisiableResult getSplittedComponentInPage(int pageNumber) {
		try {
			if (startPage == -1)
				return this; // normlly not reach at here
			return (JRVisiableResult) splittedComponents.elementAt(pageNumber
					- startPage);
		} catch (Exception x) {
			return this;
		}
	}

	public int split(int pageNumber, int availableHeight, boolean tryOnly)
			throws UserException {
		if (splitter == null) {
			splitter = JDSFieldSplitter.create(this);
		}
		int startFrom = endYOfLastPage;
		JRVisiableResult r = null;
		if (startFrom == -1) {
			startPage = pageNumber;
			startFrom = 0;
			splittedComponents = new Vector();
			r = splitter.split(startFrom, availableHeight, tryOnly);
			r.setY(getY());
		} else {
			r = splitter.split(startFrom, availableHeight, tryOnly);
		}
		// Example: if 300 units fit on the first page, endY is 300 and the next page's split
		// starts from 300.
		int endY = startFrom + r.getHeight();
		if (!tryOnly)
			endYOfLastPage = endY;
		// A re-split of a page already held overwrites its piece, and a new page appends one.
		if (splittedComponents.size() == pageNumber - startPage + 1) {
			splittedComponents.setElementAt(r, pageNumber - startPage);
		} else {
			splittedComponents.addElement(r);
		}
		// Nothing was consumed, so state returns to idle.
		if (endY == 0) {
			startPage = -1;
			splittedComponents = null;
			endYOfLastPage = -1;
		}
		return endY;
	}

	public int getEndYOfLastPage() {
		return endYOfLastPage;
	}

	/**
	 * The splitter is shared with the copy, and the piece list is copied shallowly.
	 */
	public JDSField dup(JDSField da) {
		super.dup(da);
		da.splitter = splitter;
		da.startPage = startPage;
		da.endYOfLastPage = endYOfLastPage;
		da.splittedComponents = splittedComponents == null ? null
				: (Vector) splittedComponents.clone();
		return da;
	}

	public Object clone() {
		JDSField da = new JDSField();
		return dup(da);
	}
}
