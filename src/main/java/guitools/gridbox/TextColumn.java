/*
 * Column of editable text cells whose strings are backed by a Vector held as the column's command.
 * addRow seeds each new cell from that Vector; addText, removeText and _delRow keep the Vector in
 * step with the rows. mouseDown picks the cell to edit, and mouseUp opens its editor unless the
 * release is a popup trigger. A double click fires the action listeners. Cells receive the
 * column's value-change listener and editor creator when created, and the column itself as their
 * editor initializer.
 */
package guitools.gridbox;

import guitools.GuiInputCreator;
import guitools.UIResource;
import guitools.ValueChangeListener;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TextColumn extends GridBoxCol implements TextRowEdInitializer {
    /**
     * Default editor creator for cells created later. The overload taking a row index changes a
     * single existing cell instead.
     */
    GuiInputCreator inputCreator = null;

    ValueChangeListener valueChangeListener;
    ActionListener actionListener;


    /**
     * The cell is repainted immediately on a fresh Graphics from the column.
     */
    public void setText(int _index, String _text) {
        TextColCell p = (TextColCell) getRow(_index);

        p.setText(_text);
        p.paint(getGraphics());

    }

    /**
     * Indexes outside the Vector are ignored.
     */
    public void removeText(int _index) {
        Vector v = (Vector) getCommand();

        if (_index < 0 || _index >= v.size())
            return;
        v.removeElementAt(_index);
    }

    public void removeAllText() {
        Vector v = (Vector) getCommand();

        v.removeAllElements();
    }

    public void setShowButton(int _index, boolean _show, ActionListener l) {
        TextColCell row = (TextColCell) getRow(_index);

        row.setShowButton(_show, l);
    }

    public TextColumn(GridBox _box, String _title, Vector data) {
        super(_box, _title, data);
    }

    public void setInputCreator(GuiInputCreator _inputCreator) {
        inputCreator = _inputCreator;
    }

    public void setInputCreator(int _row, GuiInputCreator _inputCreator) {
        TextColCell row = (TextColCell) getRow(_row);

        if (row != null)
            row.setEditorCreator(_inputCreator);
    }

    public GuiInputCreator getInputCreator() {
        return inputCreator;
    }

    /**
     * editingCell is cleared after use, so a release with no matching cell press opens nothing.
     */
    protected boolean mouseUp(MouseEvent e, int x, int y) {
        super.mouseUp(e, x, y);
        if (!e.isPopupTrigger() && editingCell != null) {
            editingCell.createEditor();
            editingCell = null;
        }

        return true;
    }

    /**
     * Any index outside the Vector appends: with size 3, both 5 and -1 add at the end.
     */
    public void addText(int _index, String _text) {
        Vector v = (Vector) getCommand();

        if (_index < 0 || _index >= v.size())
            v.addElement(_text);
        else
            v.insertElementAt(_text, _index);
    }

    /**
     * Before the rows go, the current cell's button is hidden and any open editor is dropped
     * without saving. The text Vector is then emptied as well.
     */
    protected void delAllRows() {
        GridBoxRow row = getRow(getCurRow());

        if (row != null) {
            if (row instanceof TextColCell) {
                ((TextColCell) row).showButton(false);
                if (!((TextColCell) row).isEditorClosed())
                    ((TextColCell) row).closeEditorWithoutSave();
            }
        }
        super.delAllRows();
        removeAllText();
    }

    public void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    /**
     * The Vector is only read here, never extended. With 3 rows and 5 strings, index -1 takes
     * element 3 and index 1 takes element 1; when no such element exists, the cell starts with
     * null text.
     */
    public GridBoxRow addRow(int _index) {

        Vector data = (Vector) getCommand();
        int rowCount = numberOfRows();
        String s = null;
        int dataSize = data.size();

        if (_index < 0 || _index >= rowCount) {
            if (rowCount < dataSize)
                s = (String) data.elementAt(rowCount);
        } else {
            if (_index < dataSize)
                s = (String) data.elementAt(_index);
        }
        TextRow row = new TextColCell(this, s, inputCreator);

        row.setValueChangeListener(valueChangeListener);
        row.setEditorInitializer(this);
        return super.addRow(row, _index);
    }

    /**
     * The matching Vector entry is removed only when a row was actually deleted.
     */
    protected GridBoxRow _delRow(int _index) {
        GridBoxRow p = super._delRow(_index);

        if (p != null) {
            removeText(_index);
        }
        return p;
    }

    /**
     * A fixed index is advanced after each insert so the new rows keep their order; -1 appends
     * every row.
     */
    public int addRows(int _rowCount, int _index) {
        for (int i = _rowCount - 1; i >= 0; i--) {
            addRow(_index);
            if (_index != -1)
                _index++;
        }
        return _rowCount;
    }

    private TextRowEdInitializer editorInitializer = null;

    /**
     * Cells call this column back, and the call is passed on to an outer initializer if one was
     * set.
     */
    public void initEditor(GuiInputCreator _c, int _col, int _row) {
        if (editorInitializer != null) {
            editorInitializer.initEditor(_c, _col, _row);
        }
    }

    public void setEditorInitializer(TextRowEdInitializer _i) {
        editorInitializer = _i;
    }

    private TextColCell editingCell = null;

    /**
     * Works on the grid's current row, and closing saves the edited value into the cell.
     */
    public void closeEditor() {
        int currentRow = getGridBox().getCurrentRow();

        if (currentRow >= 0) {
            TextRow row = (TextColCell) getRow(currentRow);

            if (row != null) {
                row.closeEditor();
            }
        }
    }

    public void setValueChangeListener(ValueChangeListener l) {
        valueChangeListener = l;
    }

    public void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /**
     * Returns null rather than an empty Vector when there are no rows. Reading through the cells
     * commits any open editor's value first.
     */
    public Vector getTexts() {
        int rowCount = numberOfRows();

        if (rowCount > 0) {
            Vector vector = new Vector(rowCount);

            for (int i = 0; i < rowCount; i++)
                vector.addElement(((TextColCell) getRow(i)).getText());
            return vector;
        }
        return null;
    }

    /**
     * A click on the title bar, away from its border, only moves the current cell to this column
     * and keeps the row. Otherwise the base handling runs first, and the cell at the grid's
     * resulting current row is remembered for mouseUp.
     */
    protected boolean mouseDown(MouseEvent e, int x, int y) {
        boolean onBorder = isOnBorder(x, y);
        GridBox box = getGridBox();

        if (isOnTitlebar(x, y) && !onBorder) //setCurrent
        {
            box.setCurCell(getIndex(), box.getCurrentRow());
            return true;
        }
        super.mouseDown(e, x, y);
        if (!onBorder) {
            // the editor is created on mouse up
            editingCell = (TextColCell) getRow(box.getCurrentRow());
        }
        return true;
    }

    public void removeValueChangeListener() {
        valueChangeListener = null;
    }

    protected boolean mouseClick(MouseEvent e, int x, int y) {
        if (e.getClickCount() > 1)
            if (actionListener != null)
                actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));

        return true;
    }

    /**
     * Unlike PlainColumn, the title is left-aligned at x 3, and the empty-bar check happens before
     * any Graphics is obtained.
     */
    protected void paintTitle() {

        Color bg = UIResource.getColor("Control Background");
        Color uGgCol = bg.darker();
        Color oGgCol = bg.brighter();
        Color textColor = Color.black;

        Rectangle rectOfTitleBar = getRectOfTitleBar();

        if (rectOfTitleBar.width == 0 || rectOfTitleBar.height == 0)
            return;
        Graphics g = getGraphics();
        g.setColor(uGgCol);
        g.drawRect(rectOfTitleBar.x, rectOfTitleBar.y, rectOfTitleBar.width - 1, rectOfTitleBar.height - 1);
        g.setColor(bg);
        g.fillRect(rectOfTitleBar.x, rectOfTitleBar.y, rectOfTitleBar.width - 1, rectOfTitleBar.height - 1);
        g.setColor(oGgCol);
        int iX1, iX2, iY1, iY2;

        iX1 = rectOfTitleBar.x;
        iY1 = rectOfTitleBar.y;
        iX2 = rectOfTitleBar.y + rectOfTitleBar.height - 2;
        iY2 = rectOfTitleBar.x + rectOfTitleBar.width - 2;
        if (isMarked()) {
            g.drawLine(iX1, iX2, iY2, iX2);
            g.drawLine(iY2, iY1, iY2, iX2);
        } else {
            g.drawLine(iX1, iY1, iX1, iX2);
            g.drawLine(iX1, iY1, iY2, iY1);
        }

        g.setColor(textColor);
        g.setFont(getTitleFont());
        FontMetrics fm = g.getFontMetrics();

        final String title = getTitle();		// get the title
        int widthOfTitle = fm.stringWidth(title); // the width of the textbox
        int heightOfTitle = fm.getHeight(); 	// height of the textbox
        if (isEnabled()) {
            g.drawString(title, 3, heightOfTitle - fm.getDescent());
        } else {
            int iAddition = 1;
            int _x = 3, _y = heightOfTitle - fm.getDescent();

            g.setColor(bg.brighter());
            g.drawString(title, _x, _y);
            g.setColor(bg.darker());
            g.drawString(title, _x - iAddition, _y - iAddition);
        }
        g.dispose();
    }

    /**
     * Returns null when no row exists at the index.
     */
    public String getText(int _index) {
        TextRow row = (TextColCell) getRow(_index);

        return (row == null) ? null : row.getText();
    }
}
