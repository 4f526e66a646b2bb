package jet.datastream;

import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import jet.log.JRLogger;
import jet.util.TreeIterater;

/**
 * Enumerates the pages of each communicator in the tree rooted at the main communicator, numbering
 * each communicator's pages from 1 to getPageNum().
 */
public class CommEnumeration implements Enumeration {

	TreeIterater treeIter;
	Communicator currentComm;
	Communicator mainComm;
	int curComm = 1;
	int pageIndex;
	int pageCount;

	/** Tests if the Enumeration has more elements.
	 * @return 		<code>true</code> if the enumeration contains more elements; <code>false</code> otherwise.
	 */
	public boolean hasMoreElements() {
		// Moves to the next tree node only when the current communicator's pages are used up, and
		// skips nodes whose communicator has no pages.
		while (pageIndex > pageCount) {
			CommNode node = (CommNode) treeIter.next();
			if (node == null)
				return false;
			else
				setCurrentComm(node.getComm());
		}
		return true;
	}

	/** Returns the next element of this Enumeration if this Enumeration object has at least one more element to provide.
	 * @exception NoSuchElementException	if no more elements exist.
	 * @return 	the next element of this Enumeration.
	 */
	public Object nextElement() throws NoSuchElementException {
		if (pageIndex > pageCount && !hasMoreElements())
			throw new NoSuchElementException();
		DSPage page = null;
		try {
			// pageIndex is incremented before getPage runs, so a page that fails to load is
			// skipped and null is returned for it.
			page = ((DataStream) currentComm.getDataStream(0)).getPage(pageIndex++);
		} catch (IOException e) {
			if (logger.isDebugEnabled())
				logger.debug("Trace info/nGet this report page error: " + (pageIndex));
			if (logger.isErrorEnabled())
				logger.error("", e);
		}

		return page;
	}

	public CommEnumeration(Communicator mainComm) {
		this.mainComm = mainComm;
		treeIter = new TreeIterater(new CommNode(mainComm), false, false);
		setCurrentComm(mainComm);
	}

	public Communicator getCurrentCommunicator() {
		return currentComm;
	}

	/**
	 * Resets the page cursor to 1 for the new communicator.
	 */
	private void setCurrentComm(Communicator comm) {
		currentComm = comm;
		pageIndex = 1;
		pageCount = comm.getPageNum();
	}

	/*********************************************************
	* Logger Group
	*********************************************************/
	private static JRLogger logger;

	static {
		logger =
			(JRLogger) JRLogger.getLogger(
				CommEnumeration.class
					.getName());
	}
}
