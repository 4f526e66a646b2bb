package guitools.toolkit;

/**
 * Told while the margins of a ruler are dragged; false refuses the move.
 */
public interface RulerMarginListener {
	public boolean prepareDragTopMargin(int pos);
	public boolean dragTopMargin(int pos);
	public boolean overDragTopMargin(int pos);
	public boolean prepareDragBottomMargin(int pos);
	public boolean dragBottomMargin(int pos);
	public boolean overDragBottomMargin(int pos);
	public boolean prepareDragLeftMargin(int pos);
	public boolean dragLeftMargin(int pos);
	public boolean overDragLeftMargin(int pos);
	public boolean prepareDragRightMargin(int pos);
	public boolean dragRightMargin(int pos);
	public boolean overDragRightMargin(int pos);
}
