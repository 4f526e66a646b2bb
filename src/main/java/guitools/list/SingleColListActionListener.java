package guitools.list;

/**
 * Told when the selection or the current item of a SingleColList changes.
 */
public interface SingleColListActionListener {
	public void selectionChanged(SingleColList list);
	public void currentChanged(SingleColList list, SingleColListItem oldCurrent, SingleColListItem newCurrent);
}
