/*
 * Interface for an enumeration property whose choices are a Hashtable from the shown key to the
 * stored value. It reads the current value, edits the table, and selects a choice either by value
 * or by key.
 */
package jet.convert;

import java.util.Hashtable;
import java.util.Vector;

/**
 * View of an enumeration property: a table from key (shown) to value (stored).
 */
public interface EnumerationInfo extends PropInfo
{
    public Object get();

    public int intValue();

    public String getCurKey();

    public int getValue(Object key);

    public Hashtable getEnumerationSet();

    public void setEnumerationSet(Hashtable table);

    public Vector getPropertyChoice();

    public Object add(String key, Object value);

    public Object remove(String key);

    public void removeAll();

    public void set(Object value);

    public void set(String key);

    public void setValue(Object value);

    public void setValue(String key);
}
