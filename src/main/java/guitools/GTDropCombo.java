/*
 * Turns the drop-down combo into a GuiInput with two listener lists. Each text change in the inner
 * field reaches value-change listeners through textValueChanged. A value counts as accepted when
 * the field fires an action, or when a list pick reaches selChanged on the thread the base class
 * starts for each selection listener.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.util.Vector;

public class GTDropCombo
    extends DropdownCombo
    implements GuiInput, SelChangedListener, ActionListener {
    Vector valueChangeListeners;
    Vector valueAcceptedListeners;

    /**
     * There is no duplicate check, so a listener added twice is notified twice.
     */
    public void addValueChangeListener(ValueChangeListener l) {
        if (valueChangeListeners == null)
            valueChangeListeners = new Vector(5);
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
     * Returns null while this panel reports itself disabled.
     */
    public String getValue() {
        if (isEnabled()) {
            return getText();
        }
        return null;
    }

    public void setValue(String value) {
        setText(value);
    }

    /**
     * Both arguments are ignored; the field text has already been set before the notifying thread
     * starts.
     */
    public void selChanged(Object source, Object value) {
        notifyValueAccepted();
    }

    private void notifyValueAccepted() {
        if (valueAcceptedListeners != null) {
            // Walks a copy so listeners can add or remove themselves during the callback.
            Vector listeners = (Vector) valueAcceptedListeners.clone();
            int cnt = listeners.size();
            String val = getText();
            for (int i = 0; i < cnt; i++) {
                ((ValueAcceptedListener) listeners.elementAt(i)).ValueAccepted(val);
            }
        }

    }

    public GTDropCombo(Vector elements, boolean bSort) {
        super(elements, bSort);
        // The base constructor already made this object the field's text listener; here it also
        // takes field actions and list selections.
        field.addActionListener(this);
        addSelChangedListener(this);
    }

    /**
     * Only field actions are handled here; the pop button's action goes to the base class, which
     * opens the list and disposes queued popups.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == field)
            notifyValueAccepted();
        else
            super.actionPerformed(e);
    }
    ///////////////////////////////////////////////////////////
    //** GuiInput methods **//
    ///////////////////////////////////////////////////////////
    public int getPreferedWidth() {
        return -1;
    }
    public int getPreferedHeight() {
        return -1;
    }
    public boolean isHandleKey(int keyCode) {
        return false;
    }

    public void removeValueChangeListener(ValueChangeListener l) {
        if (valueChangeListeners != null) {
            valueChangeListeners.removeElement(l);
            // Dropping the empty vector makes textValueChanged skip notification entirely.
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
            String newVal = ((TextEditor) e.getSource()).getText();
            Vector listeners = (Vector) valueChangeListeners.clone();
            for (int i = 0; i < listeners.size(); i++) {
                ((ValueChangeListener) listeners.elementAt(i)).valueChanged(this, newVal);
            }
        }
    }
}
