package guitools.toolkit;

/**
 * One undoable text edit of a TextComp: type 0 insert, 1 delete, 2 replace; the text str
 * between start and end.
 */
public class TextDoAction {
	public int type;
	public int start;
	public int end;
	public String str;

	public TextDoAction(int type, int start, int end, String str) {
		this.type = type;
		this.start = start;
		this.end = end;
		this.str = str;
	}
}
