package jet.textobj;

import java.awt.Graphics;

/**
 * The component that shows a TextobjHolder (the text object editor panel): the holder paints
 * into it and tells it of caret moves, marking, text, property and field changes.
 */
public interface TextobjContainer {
    public Graphics getGraphics();
    public void repaintImage();
    public void repaint(int x, int y, int width, int height);
    public void fieldAdded(FieldDest dest);
    public void fieldRemoved(FieldDest dest);
    public void fieldChanged(FieldDest dest);
    public void caretMoved(Caret caret);
    public void markChanged(boolean marking);
    public void textChanged();
    public void propChanged(String propName);
    public void notifyAction();
    public void needRefresh();
}
