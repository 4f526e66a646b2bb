/*
 * Wraps one text editor in a panel and exposes it as a GuiInput. Text changes and key releases in
 * the editor send the current text to value-change listeners. An action event from the editor
 * sends it to value-accepted listeners. Focus given to the panel itself is passed on to the editor
 * with all text selected. Both listener lists are created on first use and walked as copies, so a
 * listener can unregister during its callback.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class GTTextField extends Panel implements GuiInput, TextListener, FocusListener, ActionListener, KeyListener {

    TextEditor field;
    /**
     * Clients that want to be informed about value changes, over valueChanged() method. The
     * clients are added over using addValueChangeListener() method.
     */
    Vector valueChangeListeners;

    /**
     * Listeners for the accepted value event.
     */
    Vector valueAcceptedListeners = null;

    public void addValueChangeListener(ValueChangeListener l) {
        if (valueChangeListeners == null)
            valueChangeListeners = new Vector(5);
        // Unlike addValueAcceptedListener there is no duplicate check, so a listener added twice
        // is notified twice.
        valueChangeListeners.addElement(l);
    }

    public void addValueAcceptedListener(ValueAcceptedListener l) {
        if (valueAcceptedListeners == null) {
            valueAcceptedListeners = new Vector(1);
        }
        if (!valueAcceptedListeners.contains(l))
            valueAcceptedListeners.addElement(l);
    }

    /**
     * Registers on the inner editor, so these listeners see events whose source is the editor, not
     * this panel.
     */
    public void addFocusListener(FocusListener l) {
        field.addFocusListener(l);
    }

    public String getValue() {
        if (isEnabled()) {
            return field.getText();
        } else {
            return null;
        }
    }

    public void setValue(String value) {
        // A null value clears the field instead of being passed on.
        if (value == null) {
            field.setText("");
        } else {
            field.setText(value);
        }
    }

    public GTTextField() {
        super();
        field = new TextEditor();
        setLayout(new BorderLayout());
        add("Center", field);
        field.addTextListener(this);
        field.addActionListener(this);
        field.addKeyListener(this);
        // Calls the Panel's own method, because this class's override would attach the listener to
        // the editor, while focusGained needs events whose source is the panel.
        super.addFocusListener(this);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Returns the height in pixels of the component. The default implementation returns -1, and the
     * resizelayout uses the size of the panel on which the component should be positioned.
     * 
     * @return int prefered height
     */
    public int getPreferedHeight() {
        return -1;
    }

    public void focusLost(FocusEvent e) {
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == field) {
            // With no list the count is zero and nothing is sent.
            Vector listeners = valueAcceptedListeners == null ? null : (Vector) valueAcceptedListeners.clone();
            int cnt = listeners == null ? 0 : listeners.size();
            for (int i = 0; i < cnt; i++) {
                ((ValueAcceptedListener) listeners.elementAt(i)).ValueAccepted(field.getText());
            }
        }
    }

    /**
     * Runs on every key release, including keys such as arrows that leave the text unchanged, so
     * listeners can get the same value both here and from textValueChanged.
     */
    public void keyReleased(KeyEvent e) {
        if (valueChangeListeners != null) {
            String newVal = field.getText();
            Vector listeners = (Vector) valueChangeListeners.clone();
            for (int i = 0; i < listeners.size(); i++) {
                ((ValueChangeListener) listeners.elementAt(i)).valueChanged(this, newVal);
            }
        }
    }

    public int getPreferedWidth() {
        return -1;
    }

    /**
     * Tells whether the editor can still use a horizontal arrow key. With text "abc" and the caret
     * at 3, RIGHT gives false because the selection end equals the length, while LEFT gives true
     * because the selection start is not 0.
     */
    public boolean isHandleKey(int keyCode) {
        boolean ret = false;
        if (keyCode == Event.LEFT && field.getSelectionStart() != 0) {
            ret = true;
        } else if (keyCode == Event.RIGHT && field.getSelectionEnd() < field.getText().length()) {
            ret = true;
        }
        return ret;
    }

    public void removeValueChangeListener(ValueChangeListener l) {
        if (valueChangeListeners != null) {
            valueChangeListeners.removeElement(l);
            // Setting the list to null once it is empty lets both notifying methods skip at once.
            if (valueChangeListeners.size() == 0)
                valueChangeListeners = null;
        }
    }

    public void removeValueAcceptedListener(ValueAcceptedListener l) {
        if (valueAcceptedListeners != null && valueAcceptedListeners.contains(l))
            valueAcceptedListeners.removeElement(l);
    }

    public void textValueChanged(TextEvent e) {
        if (valueChangeListeners != null) {
            String newVal = field.getText();
            Vector listeners = (Vector) valueChangeListeners.clone();
            for (int i = 0; i < listeners.size(); i++) {
                ((ValueChangeListener) listeners.elementAt(i)).valueChanged(this, newVal);
            }
        }
    }

    public void focusGained(FocusEvent e) {
        if (e.getSource() == this) {
            // Selecting all text after moving focus lets typing replace the whole value.
            field.requestFocus();
            field.selectAll();
        }
    }
}
