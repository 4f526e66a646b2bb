/*
 * Keeps a property whose value is picked from a table that maps display keys to stored values,
 * usually Integers. Keys enter through add or setEnumerationSet. setValue(String) and set(String)
 * turn a key into its value before storing it, while toString and getCurKey turn the stored value
 * back into a key by scanning the table. getPropertyChoice lists the keys for an editor, ordered
 * by their Integer values, and every store passes through setValue(Object), which fires both
 * change notifications.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.convert.EnumerationInfo;

public class JetEnumeration extends JetProperty implements EnumerationInfo {

    @Override
	public void removeAll() {
        enumeration.clear();
    }

    @Override
	public int getValue(Object i) {
        // Unboxes the value mapped to key i; a mapped value that is not an Integer throws
        // ClassCastException.
        return (Integer) enumeration.get(i);
    }

    @Override
	public int intValue() {
        // Reads through get(), so an unset property reports defaultValue; any non-Integer result,
        // null included, gives -1.
        Object value=get();
        if( value instanceof Integer )
           return((Integer)value).intValue();
        return(-1);
    }

    @Override
	public void set(Object param) {
        setValue(param);
    }

    @Override
	public void set(String param) {
        setValue(param);
    }

    @Override
	public void setValue(Object param) {
        Object oldValue = value;
        value = param;
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
        propertyChanged();
    }

    @Override
	public void setValue(String param) {
        if (param != null) {
            // A key with no entry is rejected with PropertyOutofRangeException, while a null key
            // leaves the value untouched and fires nothing.
            Object newValue = enumeration.get(param);
            if( newValue != null ) {
               setValue(newValue);
            } else {
               throw (new PropertyOutofRangeException(name, param));
            }
        }
    }

    @Override
	public String toString() {
        String result = "";
        Object curvalue = get();
        if (curvalue != null) {
            // Reverse lookup: the first key whose value equals the current one wins. Hashtable
            // order is unspecified, so when two keys share a value either may be returned; no
            // match gives an empty string.
            Enumeration enumtion = enumeration.keys();
            Object key;
            while (enumtion.hasMoreElements()) {
                key = enumtion.nextElement();
                if (curvalue.equals(enumeration.get(key))) {
                    result = key.toString();
                    break;
                }
            }
        }

        return result;
    }

    @Override
	public Object get() {
        if (isnull)
            return defaultValue;
        else
            return value;
    }

    @Override
	public Vector getPropertyChoice() {
        // 如果键值是整数，那么将整数从小排到大
        int addcount = 0;

        // newketh collects keys and newtme the Integer values already placed; while every value is
        // an Integer the two stay index-aligned and newtme stays sorted ascending.
        Vector newketh=new Vector(enumeration.size());
        Vector newtme=new Vector(enumeration.size());
        Enumeration enumtion = enumeration.keys();
        Object key;
        Object curvalue;
        while (enumtion.hasMoreElements()) {
            key = enumtion.nextElement();
            curvalue = enumeration.get(key);
            if( curvalue instanceof Integer ) {
               Integer cur=(Integer)curvalue;
               int curi=0;
               // Scans back from the end to the slot just after the last placed value <= cur, so
               // equal values keep arrival order; values arriving as 2, 0, 1 give newtme [2], then
               // [0,2], then [0,1,2].
               for( curi=addcount;curi>0;curi-- ) {
                  Integer tmp=(Integer)newtme.elementAt(curi-1);
                  if(cur.intValue()>=tmp.intValue())
                     break;
               }
               if( curi==addcount ) {
                  newketh.addElement(key);
                  newtme.addElement(curvalue);
               } else {
                  newketh.insertElementAt(key,curi);
                  newtme.insertElementAt(curvalue,curi);
               }
               addcount++;
            } else
               newketh.addElement(key);
        }
        return newketh;
    }

    @Override
	public Hashtable getEnumerationSet() {
        return enumeration;
    }

    @Override
	public void setEnumerationSet(Hashtable param) {
        enumeration = param;
    }

    @Override
	public String getCurKey() {
        Object curvalue = get();
        if (curvalue != null) {
            Enumeration enumtion = enumeration.keys();
            String key;
            while (enumtion.hasMoreElements()) {
                // Unlike toString, this casts each key to String and calls equals on the table's
                // value rather than on the current one.
                key = (String) enumtion.nextElement();
                if (enumeration.get(key).equals(curvalue)) {
                    return (key);
                }
            }
        }

        return ("");
    }

    @Override
	public Object add(String key, Object value) {
        // Hashtable.put returns the value previously mapped to key, or null, and throws
        // NullPointerException for a null key or value.
        return enumeration.put(key, value);
    }

    @Override
	public Object remove(String key) {
        return enumeration.remove(key);
    }

    @Override
	public Object getObject() {
        // When the inherited object is null, falls back to the value of whichever key the
        // Hashtable enumeration yields first, which need not be the first one added.
        Object o= super.getObject();
        if( o==null ) {
           Enumeration enu=enumeration.keys();
           if( enu.hasMoreElements() ) {
              Object key=enu.nextElement();
              o=enumeration.get(key);
           }
        }
        return o;
    }

    Hashtable enumeration = new Hashtable();

    public JetEnumeration() {
      super();
    }

    public JetEnumeration(JetObject owner, String propertyName) {
      super(owner, propertyName);
      // Only this constructor selects the combo editor; the no-argument one keeps the inherited
      // editorType.
      editorType = COMBO_EDITOR;
    }
}
