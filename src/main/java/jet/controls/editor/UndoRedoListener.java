package jet.controls.editor;

/**
 * Told after each do, undo or redo how many steps can be undone and redone.
 */
public interface UndoRedoListener
{
    public void afterDoAction(int undoCount, int redoCount);
}
