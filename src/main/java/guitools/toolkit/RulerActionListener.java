package guitools.toolkit;

/**
 * Told when ruler cursors (tabs, guides) are caught, dragged, joined or thrown out; false refuses.
 */
public interface RulerActionListener {
	public boolean catchInRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
	public boolean prepareDragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
	public boolean dragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
	public boolean overDragRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
	public boolean unionRulerCursor(Ruler ruler, RulerCursor cursor1, RulerCursor cursor2, int pos);
	public boolean throwOutRulerCursor(Ruler ruler, RulerCursor cursor, int pos);
}
