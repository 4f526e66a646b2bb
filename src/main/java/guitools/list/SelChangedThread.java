package guitools.list;

/**
 * Tells one listener, on its own thread, that the selection of a list changed.
 */
class SelChangedThread extends Thread {
	SingleColList list;
	SingleColListActionListener listener;

	SelChangedThread(SingleColList list, SingleColListActionListener listener) {
		this.list = list;
		this.listener = listener;
	}

	public void run() {
		listener.selectionChanged(list);
	}
}
