/*
 * Holds a property value alongside a Vector of candidate strings for a multi-select editor. The
 * choices and the value are kept apart: add, addAll and the remove methods edit only the choice
 * list, while set and setValue store any object and fire both change notifications.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * 多选属性
 *
 */
public class JetMultiSel extends JetProperty {

    public void removeAll() {
        enumeration.removeAllElements();
    }

	public void set(Object param) {
        setValue(param);
    }

    @Override
	public void set(String param) {
        setValue(param);
    }

	public void setValue(Object param) {
        Object oldValue = value;
        value = param;
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
        propertyChanged();
    }

    public Object get() {
        if (isnull)
            return defaultValue;
        else
            return value;
    }

    public String toString() {
        String result = "";
        Object curvalue = get();
        if (curvalue != null) {
			// Shows the value's own toString, or an empty string when get() returns null.
			result = curvalue.toString();
        }
        return result;
    }


    public JetMultiSel() {
      super();
    }

    public JetMultiSel(JetObject owner, String propertyName) {
      super(owner, propertyName);
      editorType = MULSEL_EDITOR;
    }

    public void add(String param) {
        enumeration.addElement(param);
    }

    public int intValue() {
      Object value=get();
      if( value instanceof Integer )
         return((Integer)value).intValue();
      return(-1);
    }

    public void addAll(Vector param) {
        // Adopts the caller's Vector rather than copying it, so later changes made through either
        // reference are seen by both.
        enumeration = param;
    }

    public Vector getPropertyChoice() {
        return enumeration;
    }

    /**
     * Removes only the first equal entry and reports whether one was found; remove(int) instead
     * shifts later entries down and throws for an index out of range.
     */
    public boolean remove(String param) {
        return enumeration.removeElement(param);
    }

    public void remove(int param) {
        enumeration.removeElementAt(param);
    }

    Vector enumeration = new Vector();
}
