package guitools.toolkit;

/**
 * Told while the indent marks of a paragraph ruler are dragged; false refuses the move.
 */
public interface IndentListener {
	public boolean prepareFLIndent(int pos);
	public boolean dragFLIndent(int pos);
	public boolean overDragFLIndent(int pos);
	public boolean prepareLIndent(int pos);
	public boolean dragLIndent(int pos);
	public boolean overDragLIndent(int pos, int flag);
	public boolean prepareRIndent(int pos);
	public boolean dragRIndent(int pos);
	public boolean overDragRIndent(int pos);
}
