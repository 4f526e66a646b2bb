/*
 * A database field result that can be cut across pages, keeping one piece per page starting from
 * the page where splitting began. split is called page by page and continues from the offset
 * reached on the previous page. The offset is committed only for non-trial splits.
 * getSplittedComponentInPage returns a page's piece, or the field itself when no split is active
 * or the page is out of range.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSDBField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSDBField extends DSDBField implements SplittableDSField {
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
		int endY = startFrom + r.getHeight();
		if (!tryOnly)
			endYOfLastPage = endY;
		// A repeat split of the same page, such as a real split after a trial, replaces that
		// page's piece. Otherwise pages are taken to come in order and the piece is appended.
		if (splittedComponents.size() == pageNumber - startPage + 1) {
			splittedComponents.setElementAt(r, pageNumber - startPage);
		} else {
			splittedComponents.addElement(r);
		}
		// endY is 0 only when nothing was consumed from offset 0, so all split state is reset.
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
	 * The copy shares the splitter and gets a shallow copy of the piece list.
	 */
	public JDSDBField dup(JDSDBField da) {
		super.dup(da);
		da.splitter = splitter;
		da.startPage = startPage;
		da.endYOfLastPage = endYOfLastPage;
		da.splittedComponents = splittedComponents == null ? null
				: (Vector) splittedComponents.clone();
		return da;
	}

	public Object clone() {
		JDSDBField da = new JDSDBField();
		return dup(da);
	}
}
