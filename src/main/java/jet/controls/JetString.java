/*
 * String property whose unset state reads as defaultValue, which is "" unless a constructor
 * supplies one. Every setter funnels into setValue(String), which notifies listeners and then the
 * parent. The choice list is optional and is returned by getPropertyChoice.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.connect.DbValue;
import jet.convert.StringInfo;

/**
 *  字符串类
 */
public class JetString extends JetProperty implements StringInfo {

    private Vector choice = null;

    public JetString() {
        defaultValue = "";
    }

    public JetString(JetObject parent, String name) {
        super(parent, name);
        defaultValue = "";
    }

    public JetString(JetObject parent, String name, String defValue) {
        super(parent, name);
        defaultValue = defValue;
    }

    public String get() {
        return (String) ( (isnull) ? defaultValue
                          : value);
    }

    public void set(String object) {
        setValue(object);
    }

    void setValue(String object) {
        Object object1 = value;
        value = object;
        // Setting null marks the property unset again, so get then returns defaultValue rather
        // than null.
        isnull = value == null;
        propertyChanged(new PropertyChangeEvent(this, name, object1, value));
        propertyChanged();
    }

    public String toString() {
        return get();
    }

    void setValue(DbValue o) {
        // A null DbValue, or one whose isNull is true, clears the value just as a null string
        // does.
        if (o == null || o.isNull()) {
            setValue( (String) null);
        } else {
            setValue(o.toString());
        }
    }

    public int[] getMatchingSqlType() {
        return new int[]{java.sql.Types.CHAR, java.sql.Types.VARCHAR, java.sql.Types.LONGVARCHAR};
    }

    public Vector getPropertyChoice() {
        return choice;
    }

    public void setPropertyChoice(Vector choice) {
        this.choice = choice;
    }

    public void set(DbValue value) {
        setValue(value);
    }
}
