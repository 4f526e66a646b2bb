/*
 * Keeps a stack of at most 500 reusable objects, guarded by lock. get pops one or, when the stack
 * is empty, creates a new instance of objectClass. add pushes an object and drops it silently when
 * the stack is full.
 */
package jet.util;

import jet.log.JRLogger;

public class ObjectArray {

    int topIndex = -1;
    Class objectClass;
    Object lock = new Object();
    Object array[];

    /**
     * Logs any creation failure and returns null, so callers of get can receive null.
     */
    public Object createObject() {
        try {
            return objectClass.newInstance();
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("", ex);
            }
            return null;
        }
    }

    public Object get() {

        synchronized (lock) {
            if (topIndex > -1) {
                Object ret = array[topIndex];
                array[topIndex] = null;
                topIndex--;
                return ret;
            }
        }

        return createObject();

    }

    public ObjectArray() {
        array = new Object[500];
    }

    public ObjectArray(Class oc) {
        objectClass = oc;
        array = new Object[500];
    }

    public void add(Object o) {
        synchronized (lock) {
            if (topIndex != array.length - 1) {
                topIndex++;
                array[topIndex] = o;
            }
        }
    }

    static private JRLogger logger = (JRLogger) JRLogger.getLogger(ObjectArray.class.getName());

    /**
     * Returns the top index, one less than the count: -1 when empty.
     */
    public int getSize() {
        return topIndex;
    }

    public boolean isEmpty() {
        return getSize() == -1 ? true : false;
    }


}
