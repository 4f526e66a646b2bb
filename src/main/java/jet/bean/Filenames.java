/*
 * Keeps the ordered page file names of an export and lets reader threads block until a page exists
 * and is not being refreshed, or the export has finished. Producers add names, mark a page with
 * update and release it with refresh; stop, exit and fault end the export through finish. Waits
 * share this object's monitor, so changes that can release a waiter call notifyAll.
 */
package jet.bean;

import java.util.Vector;

public class Filenames
{
	/**
	 * States passed to StopExportListener.stop and to finish; only EXIT also clears both listener
	 * lists.
	 */
	public static final int GOON = 0;
	public static final int STOP = 1;
	public static final int EXIT = 2;

	/**
	 * Starts with 4 slots and doubles when full; only the first length entries are in use.
	 */
	String[] filenames = new String[4];
	int length;
	boolean finished;
	// index of the page being refreshed, -1 when none
	int pendingIndex = -1;
	int lastPage = -1;
	Vector listeners = new Vector();
	Vector stopListeners = new Vector();

	public void addListener(ExportRefreshListener erl)
	{
		synchronized (listeners)
		{
			if (!listeners.contains(erl))
			{
				listeners.addElement(erl);
			}
		}
	}

	public void removeListener(ExportRefreshListener erl)
	{
		synchronized (listeners)
		{
			listeners.removeElement(erl);
		}
	}

	public void addStopListener(StopExportListener sel)
	{
		synchronized (stopListeners)
		{
			if (!stopListeners.contains(sel))
			{
				stopListeners.addElement(sel);
			}
		}
	}

	public void removeStopListener(StopExportListener sel)
	{
		synchronized (stopListeners)
		{
			stopListeners.removeElement(sel);
		}
	}

	public void stop()
	{
		for (int i = stopListeners.size(); --i >= 0;)
		{
			((StopExportListener) stopListeners.elementAt(i)).stop(STOP);
		}
		finish(STOP);
	}

	public void exit()
	{
		for (int i = stopListeners.size(); --i >= 0;)
		{
			((StopExportListener) stopListeners.elementAt(i)).stop(EXIT);
		}
		finish(EXIT);
	}

	public synchronized void update(int pageIndex)
	{
		pendingIndex = pageIndex;
	}

	public synchronized void refresh()
	{
		// Listeners hear only about a page marked by update; pendingIndex is cleared either way
		// and blocked readers are woken.
		if (pendingIndex != -1)
		{
			for (int i = listeners.size(); --i >= 0;)
			{
				((ExportRefreshListener) listeners.elementAt(i))
						.exportRefreshed(pendingIndex);
			}
		}
		pendingIndex = -1;
		notifyAll();
	}

	public void fault(Throwable ex)
	{
		for (int i = listeners.size(); --i >= 0;)
		{
			((ExportRefreshListener) listeners.elementAt(i)).exportFault(ex);
		}
		exit();
	}

	public synchronized void finish(int state)
	{
		finished = true;
		if (state == EXIT)
		{
			listeners.removeAllElements();
			stopListeners.removeAllElements();
		}
		notifyAll();
	}

	public boolean isFinished()
	{
		return finished;
	}

	public synchronized void updateFilename(String filename)
	{
		int index = indexOf(filename);
		while (index != -1 && index == pendingIndex)
		{
			try
			{
				wait();
			}
			catch (InterruptedException ex)
			{
			}
		}
		notifyAll();
	}

	public void add(String filename)
	{
		insert(filename, length);
	}

	public void remove(String filename)
	{
		// An unknown name gives index -1, so remove(int) throws.
		remove(indexOf(filename));
	}

	public synchronized void setLastPage(int lastPage)
	{
		this.lastPage = lastPage;
		notifyAll();
	}

	public int size()
	{
		return length;
	}

	public synchronized String getLastPage() throws ArrayIndexOutOfBoundsException
	{
		// Waits for finish and then for setLastPage before looking that page up through
		// getFilename.
		while (!finished)
		{
			try
			{
				wait();
			}
			catch (InterruptedException ex)
			{
			}
		}

		while (lastPage == -1)
		{
			try
			{
				wait();
			}
			catch (InterruptedException ex)
			{
			}
		}

		notifyAll();
		return getFilename(lastPage);
	}

	// Blocks until the page is available and not being refreshed, or the export has finished.
	public synchronized String getFilename(int pageIndex) throws ArrayIndexOutOfBoundsException
	{
		// After finish, an index past the end fails at once, but index 0 passes even on an empty
		// list and then yields filenames[0], which is null.
		if (pageIndex < 0 || (finished && pageIndex > 0 && pageIndex >= length))
		{

			throw new ArrayIndexOutOfBoundsException("void index " + pageIndex);
		}

		// While the export runs, e.g. page 3 with length 2 waits for the next insert, and a page
		// marked by update waits for refresh.
		while (!finished && (pageIndex >= length || pendingIndex == pageIndex))
		{
			try
			{
				wait();
			}
			catch (InterruptedException ex)
			{
			}
		}

		notifyAll();
		if (pageIndex >= length && pageIndex != 0)
		{
			throw new ArrayIndexOutOfBoundsException("void index " + pageIndex);
		}
		return filenames[pageIndex];
	}

	public int indexOf(String filename)
	{
		// Searches from the end, so with duplicate names the highest index is returned.
		for (int i = length; --i >= 0;)
		{
			if (filenames[i].equals(filename))
			{
				return i;
			}
		}

		return -1;
	}

	public synchronized void insert(String filename, int index) throws ArrayIndexOutOfBoundsException
	{
		if (index < 0 || index > length)
		{
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}

		if (length == filenames.length)
		{
			// When full, copies into a doubled array around a gap at index; e.g. length 4, index
			// 1: slot 0 stays and slots 1 to 3 move to 2 to 4 of 8.
			String[] tmp = new String[length + length];
			System.arraycopy(filenames, 0, tmp, 0, index);
			System.arraycopy(filenames, index, tmp, index + 1,
							 length - index);
			filenames = tmp;
		}
		else
		{
			System.arraycopy(filenames, index, filenames, index + 1,
							 length - index);
		}

		filenames[index] = filename;
		length++;

		notifyAll();
	}

	public synchronized void remove(int index) throws ArrayIndexOutOfBoundsException
	{
		if (index < 0 || index >= length)
		{
			throw new ArrayIndexOutOfBoundsException("void index " + index);
		}

		// Shifts later names left by one and nulls the freed last slot.
		System.arraycopy(filenames, index + 1, filenames, index,
						 length - index - 1);
		filenames[--length] = null;
	}
}
