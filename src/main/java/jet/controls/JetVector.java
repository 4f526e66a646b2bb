package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.convert.VectorInfo;

/**
 * 含多个字符串类型的属性
 */
public class JetVector extends JetProperty implements VectorInfo {

    public static String DELIM = "" + '\u0007';

    Object defaultValue = new Vector(3);

    public Vector get() {
        if (value instanceof Vector) {
            return (Vector) value;
        } else {
            Vector r = new Vector();
            r.add(value);
            return r;
        }
    }

    public void set(Vector o) {
        isnull = o == null || o.size() == 0;
        value = (o == null) ? new Vector(3) : o;
    }

    public void set(String object) {
        Vector oldObject = (Vector) ( (Vector) value).clone(); //保存旧值，再按分隔符重新设置属性值
        StringTokenizer st = new StringTokenizer(object, DELIM);
        Vector temp = (Vector) value;
        temp.removeAllElements();
        while (true) {
            try {
                temp.addElement(st.nextToken());
            } catch (NoSuchElementException nsee) {
                break;
            }
        }
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldObject, value));
        propertyChanged();
    }

    public String toString() {
        if (value instanceof String) {
            return (String) value;
        }
        Vector v = (Vector) value;
        String s = "";
        int size = v.size();
        for (int a = 0; a < size; a++) {
            s = s + v.elementAt(a);
            if (a != size - 1) {
                s = s + DELIM;
            }
        }
        return s;
    }

    /**
     * 构造函数
     *
     */
    public JetVector() {
        value = new Vector(3);
    }

    public JetVector(JetObject parent, String name) {
        super(parent, name);
        value = new Vector(3);
    }

    public void add(String object) {
        ( (Vector) value).addElement(object);
        isnull = false;
    }

    protected Object getV() {
        return (isnull) ? defaultValue
               : value;
    }

    public int[] toIntArray() {
        Vector vector = (Vector) value;
        int[] array = new int[vector.size()];
        if (array.length != 0) {
            for (int a = 0; a < array.length; a++) {
                array[a] = Integer.decode( (String) vector.elementAt(a)).intValue();
            }
            return array;
        }
        return array;
    }

    public String[] toStringArray() {
        Vector vector = (Vector) value;
        String[] array = new String[vector.size()];
        if (array.length != 0) {
            for (int a = 0; a < array.length; a++) {
                array[a] = (String) vector.elementAt(a);
            }
            return array;
        }
        return array;
    }

    public void clear() {
        ( (Vector) value).removeAllElements();
    }

    public String print() {
        if (value instanceof String) {
            return (String) value;
        }
        Vector v = (Vector) value;
        String s = "";
        int size = v.size();
        for (int a = 0; a < size; a++) {
            s = s + v.elementAt(a);
            if (a != size - 1) {
                s = s + "|";
            }
        }
        return s;
    }

    public boolean equal(JetProperty p1) {
        Object v1 = getV();
        Object v2 = p1.getV();
        return (v1 == null && v2 == null) ? true
               : (v1 instanceof Vector && ( (Vector) v1).isEmpty() && v2 instanceof Vector && ( (Vector) v2).isEmpty()) ?
               true
               : (v1 != null && v2 != null) ? toString().equals(p1.toString())
               : false;
    }

    public void remove(String name) {
        ( (Vector) value).removeElement(name);
    }
}
