/*
 * Text cell that can replace its painted text with a live editor component added to the column,
 * plus an optional "..." button at its right end. The editor is created on focus or by
 * createEditor, sized to the row minus the button, filled with the text and given focus.
 * closeEditor copies the editor's value back before removing it; closeEditorWithoutSave simply
 * drops it. While an editor exists, paint only marks the row as painted, and the hooks keep the
 * editor and button aligned with the row. The button appears only while the row is current and the
 * button is enabled.
 */
package guitools.gridbox;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.GuiUtil;
import guitools.ValueChangeListener;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TextRow extends PlainRow implements ValueChangeListener, ActionListener {

    private GuiInputCreator editorCreator = null;
    private GuiInput editor = null;
    private TextRowEdInitializer editorInitializer = null;

    public synchronized void closeEditorWithoutSave() {
        if (editor != null) {
            getColumn().remove((Component) editor);
            editor.removeValueChangeListener(this);
            editor = null;
        }
    }

    protected void gotFocus() {
        if (editor == null)
            createEditor();
    }

    /**
     * The button is shown immediately only when this row is current; otherwise the flag waits for
     * currentStatusChanged.
     */
    public void setShowButton(boolean _show, ActionListener l) {
        actionListener = l;
        buttonEnabled = _show;
        showButton(isCurrent() && _show);
    }

    protected void lostFocus() {
        closeEditor();
    }

    /**
     * Copies the editor's value into the stored text only when it differs. Returns true when such
     * a change was taken.
     */
    public boolean getValue() {
        if (editor != null && !GuiUtil.areEqual(editor.getValue(), super.getText())) {
            super.setText(editor.getValue());
            return true;
        }
        return false;
    }

    /**
     * The outer listener hears only real changes, so repeated reports of the same value stop here.
     */
    public void valueChanged(Component _source, String _text) {
        if (getValue()) {
            if (valueChangeListener != null)
                valueChangeListener.valueChanged(_source, _text);
        }


    }

    protected void moved() {
        if (editor != null) {
            if (((Component) editor).isVisible()) {
                Point pRow = getLocation();
                Point pEd = ((Component) editor).getLocation();

                // The editor sits one pixel up and left of the row: a row at (10,40) puts the
                // editor at (9,39). It is repositioned only when it is visible and out of place.
                if (pRow.x - 1 != pEd.x || pRow.y - 1 != pEd.y)
                    ((Component) editor).setLocation(pRow.x - 1, pRow.y - 1);
            }

        }
        super.moved();
    }

    /**
     * A height of 20 gives a button 17 wide.
     */
    private int buttonWidth() {
        return getHeight() - 3;
    }

    public TextRow(GridBoxCol _col, String _text, GuiInputCreator _creator) {
        super(_col, _text);
        editorCreator = _creator;
    }

    public boolean isEditorClosed() {
        return (editor == null);
    }

    /**
     * Does nothing without a creator or when an editor is already open. The editor is registered
     * for value changes only when an outer listener is set.
     */
    public void createEditor() {

        if (editorCreator == null)
            return;

        if (editor != null)
            return;
        GridBoxCol col = getColumn();

        if (editorInitializer != null)
            editorInitializer.initEditor(editorCreator, col.getIndex(), col.getRowIndex(this));
        Point p = getLocation();
        int w = getWidth(), h = getHeight();

        // leave room for the button
        if (button != null)
            w -= buttonWidth();
        editor = editorCreator.createGuiInput(p.x, p.y, w, h);
        if (valueChangeListener != null)
            editor.addValueChangeListener(this);
        col.add((Component) editor);
        ((Component) editor).doLayout();
        col.invalidate();
        String s = super.getText();

        if (s != null) {

            editor.setValue(s);
        }

        ((Component) editor).requestFocus();

    }

    public void paint(Graphics g) {
        if (editor == null)
            super.paint(g);
        else
            painted();
    }

    /**
     * The button is kept flush with the right edge. The editor's width is the row width plus 1
     * minus the button width: 100 and 17 give 84.
     */
    protected void widthChanged() {
        if (editor != null) {

            int x = 0;

            if (button != null) {
                Rectangle bounds = button.getBounds();

                x = bounds.width;
                button.setBounds(getWidth() - bounds.width, bounds.y, bounds.width, bounds.height);
            }


            ((Component) editor).setSize(getWidth() + 1 - x, ((Component) editor).getSize().height);
            ((Component) editor).doLayout();
        } else if (button != null) {
            Rectangle bounds = button.getBounds();

            button.setBounds(getWidth() - bounds.width, bounds.y, bounds.width, bounds.height);
        }
    }

    protected void validationChanged() {

        if (isValid()) {
            if (editor != null)
                ((Component) editor).setVisible(true);
        } else {
            if (editor != null)
                ((Component) editor).setVisible(false);
        }
    }

    ValueChangeListener valueChangeListener;
    ActionListener actionListener;

    public void actionPerformed(ActionEvent e) {
        ActionEvent _e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Button");

        if (actionListener != null) {
            actionListener.actionPerformed(_e);
        }
    }

    /**
     * The editor is one pixel taller than the row, matching its one-pixel offset upward.
     */
    protected void heightChanged() {
        if (editor != null) {

            ((Component) editor).setSize(((Component) editor).getSize().width, getHeight() + 1);
        }
    }

    protected void currentStatusChanged() {
        super.currentStatusChanged();
        showButton(isCurrent());
    }

    public synchronized void closeEditor() {
        if (editor != null) {
            getValue();


            getColumn().remove((Component) editor);

            editor.removeValueChangeListener(this);
            editor = null;
        }
    }

    public void setValueChangeListener(ValueChangeListener _l) {
        valueChangeListener = _l;
    }

    /**
     * Returns early when the button is wanted and already exists. Hiding it removes it and widens
     * the editor again. A new button on a row 100 wide and 20 high sits at x offset 84, is 17 wide
     * and 18 high, and starts one pixel below the top.
     */
    protected void showButton(boolean show) {
        if (show && buttonEnabled && button != null)
            return;

        Container column = getColumn();

        if (!show) {
            if (button != null) {
                column.remove(button);
                column.invalidate();
                button = null;
                widthChanged();
            }
        } else {
            if (buttonEnabled && button == null)
            {
                Point p = getLocation();
                int w = getWidth(), h = getHeight();
                int buttonX = w - (h - 4);

                button = new Button("...");
                button.setBounds(p.x + buttonX, p.y + 1, buttonWidth(), h - 2);
                column.add(button);
                button.doLayout();
                column.invalidate();
                button.addActionListener(this);
                widthChanged();
            }
        }
    }

    public void setEditorInitializer(TextRowEdInitializer _i) {
        editorInitializer = _i;
    }

    public GuiInputCreator getEditorCreator() {
        return editorCreator;
    }

    public void setEditorCreator(GuiInputCreator _editorCreator) {
        editorCreator = _editorCreator;
    }

    public GuiInput getEditor() {
        return editor;
    }

    /**
     * Exists only while shown; buttonEnabled records whether the row may show it at all.
     */
    private Button button = null;
    boolean buttonEnabled = false;

    /**
     * An open editor's value is committed before the text is returned.
     */
    public String getText() {
        if (editor != null)
            getValue();
        return super.getText();
    }

    /**
     * Updates both the open editor and the stored text, so closing the editor later does not
     * revert the change.
     */
    public void setText(String _text) {
        if (editor != null) {
            editor.setValue(_text);
        }
        super.setText(_text);

    }

}
