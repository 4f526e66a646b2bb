/*
 * Callbacks for the events of a text object editor panel: status, caret, marking, text, size,
 * property and field changes, plus a request to repaint. Each method gets the panel, so one
 * listener can serve several panels.
 */
package jet.textobj;

import jet.report.ide.TextobjTPanel;

/**
 * Hears what happens in a text object editor panel.
 */
public interface TextobjListener {
    public void statusChanged(TextobjTPanel panel, int oldStatus, int newStatus);
    public void caretMoved(TextobjTPanel panel, Caret caret);
    public void markChanged(TextobjTPanel panel, boolean marking);
    public void textChanged(TextobjTPanel panel);
    public void sizeChanged(TextobjTPanel panel, int width, int height);
    public void propChanged(TextobjTPanel panel, String propName);
    public void needRefresh(TextobjTPanel panel);
    public void fieldAdded(TextobjTPanel panel, FieldDest dest);
    public void fieldChanged(TextobjTPanel panel, FieldDest dest);
    public void fieldRemoved(TextobjTPanel panel, FieldDest dest);
}
