/*
 * Holds an ordered set of JetObject references with no duplicates. They live in a JetObject array
 * in value, with the count kept separately in length; the array doubles when full and shrinks when
 * under half used. Names are resolved through the parent's nameToObject. Until the parent reports
 * isAfterInit, a delimited name string is parked in pendingValue, and setReference must be called
 * later to resolve it. Each added reference registers the parent as a referencer on the target and
 * notifies listeners and the parent; removeReference unregisters it without notification.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class JetReferences extends JetProperty {

    /**
     * 父对象尚未初始化完毕时暂存的引用名称，待 setReference 时解析并置空。
     */
    String pendingValue;

    /**
     *内部记录引用数目
     */
    int length;

    /**
    * 获得某个引用对象；
    * @param objectName String 需要获得引用对象的名字
    */
    public JetObject getObject(String objectName) {
        return getObject(indexOf(objectName));
    }

    public final boolean isChangeByOther() {
        return false;
    }

    /**
     * 获取某一个索引的跟踪对象
     */
    public JetObject getObject(int index) {
        // Returns null for a null array or an out-of-range index instead of throwing.
        JetObject[] vector = (JetObject[]) value;
        if (vector == null) {
            return null;
        }
        if (index < 0 || index >= length) {
            return null;
        }
        return vector[index];
    }

    /**
     * Closes the gap, then shrinks the array to length + 1 slots when fewer than half are in use.
     * Example: 8 slots with 3 left after removal becomes a 4-slot array. The spare slot keeps the
     * array from reaching zero length.
     */
    private void remove(int removeIndex) {
        if ( (removeIndex < 0) || (removeIndex >= length)) {
            return;
        }
        JetObject[] temp = (JetObject[]) value;
        if (removeIndex < length - 1) {
            System.arraycopy(temp, removeIndex + 1, temp, removeIndex, length - removeIndex - 1);
        }
        length--;
        if (length < temp.length / 2) {
            JetObject[] value1 = new JetObject[length + 1];
            System.arraycopy(temp, 0, value1, 0, length);
            temp = value1;
        }
        value = temp;
    }

    /**
     * 父对象初始化完毕后，解析暂存的引用名称并置空。
     */
    public void setReference() {
        // Resolves the pending string only once the parent reports isAfterInit; an earlier call
        // keeps it pending. getParent must not return null.
        if (pendingValue != null && getParent().isAfterInit()) {
            setValue(pendingValue);
            pendingValue = null;
        }
    }

    public void set(String instName) {
        setValue(instName);
    }

    /**
     * Adds names from last to first, each appended at the end, so the stored order is the reverse
     * of list. Names that resolve to nothing, and objects already present, are skipped. Existing
     * references are kept.
     */
    public void set(String[] list) {
        if (list == null || list.length == 0) {
            return;
        }
        int a = list.length;
        while (--a >= 0) {
            addReference(parent.nameToObject(list[a]));
        }
    }

    public void set(JetObject object){
        addReference(object);
    }

    /**
     * After init, this replaces the whole set: clear discards the current array, then each
     * DELIM-separated name is resolved and added. isnull becomes false even when no name resolves.
     * Before init, only the string is stored, and a later call overwrites it.
     */
    private void setValue(String object) {
        StringTokenizer token = new StringTokenizer(object, JetVector.DELIM);
        if (getParent().isAfterInit()) {
            clear();
            while (true) {
                try {
                    Object instName = token.nextToken();
                    addReference(parent.nameToObject( (String) instName));
                } catch (NoSuchElementException nsee) {
                    break;
                }
            }
            isnull = false;
        } else {
            pendingValue = object;
        }
    }

    /**
     * Returns a new array trimmed to length, so callers cannot change the internal array through
     * it.
     */
    public JetObject[] get() {
        JetObject[] temp = new JetObject[length];
        System.arraycopy(value, 0, temp, 0, length);
        return temp;
    }

    public JetReferences() {
        value = new JetObject[4];
    }

    public JetReferences(JetObject parent, String name) {
        super(parent, name);
        value = new JetObject[4];
    }

    /**
     * Joins instance names with JetVector.DELIM and yields "" when there are no references.
     */
    public String toString() {
        String names = "";
        JetObject[] list = get();
        if (list == null) {
            return names;
        }
        for (int a = 0; a < length; a++) {
            names = names + list[a].getInstName();
            if (a != (length - 1)) {
                names = names + JetVector.DELIM;
            }
        }
        return names;
    }

    private void add(JetObject dv) {
        insert(dv, length);
    }

    public boolean isIn(String instName) {
        return isIn(parent.nameToObject(instName));
    }

    public boolean isIn(JetObject t1) {
        JetObject[] obs = (JetObject[]) value;
        if (obs == null) {
            return false;
        }
        int a = length;
        while (--a >= 0) {
            if (obs[a] == t1) {
                return true;
            }
        }
        return false;
    }

    /**
     * An index equal to length appends. Capacity doubles when full, so the fifth reference grows 4
     * slots to 8; a null array is replaced by a fresh 4-slot one first.
     */
    private boolean insert(JetObject dv, int index) {
        if (index < 0 || index > length) {
            return false;
        }
        JetObject[] temp = (JetObject[]) value;
        if (temp == null) {
            temp = new JetObject[4];
        }
        if (temp.length == length) {
            JetObject[] value1 = new JetObject[length + length];
            System.arraycopy(temp, 0, value1, 0, length);
            temp = value1;
        }
        if (index == length) {
            temp[length++] = dv;
        } else {
            System.arraycopy(temp, index, temp, index + 1, length - index);
            temp[index] = dv;
            length++;
        }
        value = temp;
        return true;
    }

    /**
     * Unregisters the parent as referencer on the target before removing it. Listeners and the
     * parent are not notified.
     */
    public void removeReference(JetObject object) {
        if (object == null || !isIn(object)) {
            return;
        }
        object.removeReferencer(parent);
        remove(object);
    }

    public int indexOf(JetObject object) {
        JetObject[] dv = get();
        if (dv == null) {
            return -1;
        }
        int a = length;
        while (--a >= 0) {
            if (dv[a] == object) {
                return a;
            }
        }
        return -1;
    }

    /**
     * Matches by instance name with equals, searching from the end. Unlike indexOf(JetObject), it
     * reads the internal array directly.
     */
    public int indexOf(String name) {
        JetObject[] list = (JetObject[]) value;
        int a = length;
        while (--a >= 0) {
            if (list[a].getInstName().equals(name)) {
                return a;
            }
        }
        return -1;
    }

    private void addReference(JetObject object) {
        if( object==null ){
            return ;
        }
        if (!isIn(object)) {
            // Snapshots the old array as the event's old value, because add may change the array
            // in place.
            JetObject dv[] = ( (JetObject[]) value).clone();
            object.addReferencer(parent);
            add(object);
            propertyChanged(new PropertyChangeEvent(this, name, dv, value));
            propertyChanged();
        }
    }

    private void clear() {
        value = new JetObject[4];
        length = 0;
    }

    public String[] getRefNames() {
        JetObject[] objList = get();
        if (objList == null) {
            return null;
        }
        String[] strings = new String[objList.length];
        int a = objList.length;
        while (--a >= 0) {
            strings[a] = objList[a].getInstName();
        }
        return strings;
    }

    public int getLength() {
        return length;
    }

    private void remove(JetObject object) {
        remove(indexOf(object));
    }

    public String getRefName(int index) {
        if (index < 0 || index >= length) {
            return null;
        }
        JetObject object=getObject(index);
        return (object==null) ? null
                              : object.getInstName();
    }
}
