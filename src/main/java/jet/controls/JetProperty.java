/*
 * Base class for a named, editable property attached to a JetObject. The constructor registers the
 * property in the parent's properties map. A value change notifies the registered
 * PropertyChangeListeners and also the parent, through an AWT Event. getObject reads a value in
 * layers: a linked source (changeBy, or else otherValue) first, then defaultValue while isnull is
 * true, otherwise value. Listeners are kept in a growable array with a separate count, which add
 * and remove keep in step. Subclasses supply typed setters, and set(String) throws
 * UnsupportedFunctionException unless a subclass overrides it.
 */
package jet.controls;

import java.awt.Component;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Types;
import java.util.Vector;

import jet.convert.PropInfo;
import jet.exception.UnsupportedFunctionException;
import jet.util.Propertiable;

// 定义属性类
public abstract class JetProperty implements Propertiable, PropInfo {

    /**
     * Editor kinds are distinct powers of two, so each one occupies its own bit.
     */
    public static int TEXT_EDITOR = 1;
    public static int COMBO_EDITOR = 4;
    public static int COLOR_EDITOR = 8;
    public static int COMMAND_EDITOR = 16;
    public static int CHOICE_EDITOR = 32;
    public static int DBCOL_EDITOR = 64;
    public static int PARAMCOL_EDITOR = 128;
    public static int QUERY_EDITOR = 256;
    public static int CHART_PATTERN_LIST_EDITOR = 512;
    public static int LINK_EDITOR = 1024;
    public static int RECORDDB_EDITOR = 2048;
    public static int MULSEL_EDITOR = 4096;
    public static int CHART_FILTER_EDITOR = 8192;
    public static int CHART_FILTER_EDITOR_NO_DATE = 16384;
    public static int CHART_ICON_STYLE = 32768;
    public static int DATASOURCE_EDITOR = 65536;
    public static int SECURITY_EDITOR = 131072;
    public static int DETAIL_REPORT_EDITOR = 262144;
    public static int CONTROL_SELECT_ITEMS = 524288;
    /** 编辑标志 -- 禁止编辑 */
    public static final int EDIT_FORBIDDEN = 0;
    /** 编辑标志 -- 初始时禁止编辑 */
    public static final int EDIT_FORBIDDEN_INIT = 1;
    /** 编辑标志 -- 始终允许编辑 */
    public static final int EDITABLE_ALLTIME = 2;
    /** 编辑标志 -- 内部属性，不可编辑 */
    public static final int INTERNAL = 3;

    /** 当某属性改变时，调用 -- propertyChanged() */
    JetObject parent = null;

    /** 属性对外关联的参数类 */
    JetChangeBy changeBy;

    /** 属性值：需要子类定义相适应的类型，并实现 属性设置函数set */
    protected Object value = null;

    /** 若根据设定值，此时属性值为空时：需要定义 */
    Object defaultValue = null;

    /** 此属性变量、并不关联配置中的参数类 */
    Object otherValue = null;

    /** 属性编辑器方式 */
    int editorType = TEXT_EDITOR;

    /** 属性编辑状态设置控制 */
    int editFlag = EDITABLE_ALLTIME;

    /** 配置编辑中的属性是否可以对外关联 */
    boolean changeByOthers = true;

    /** 属性值是否为空 */
    protected boolean isnull = true;

    /** 属性名称 */
    String name;

    /** 属性是否为瞬态 */
    boolean transientFlag = false;

    /**
     * A null listener is ignored. The array starts with 4 slots and doubles when full: adding a
     * fifth listener copies 4 entries into an 8-slot array. Duplicates are not checked, so a
     * listener added twice is notified twice.
     */
    public final void addPropertyChangeListener(PropertyChangeListener p1) {
        if (p1 == null) {
            return;
        }
        if (listener == null || listener.length == 0) {
            listener = new PropertyChangeListener[4];
        } else if (listener.length == listenerCount) {
            PropertyChangeListener[] t1 = new PropertyChangeListener[listenerCount + listenerCount];
            System.arraycopy(listener, 0, t1, 0, listenerCount);
            listener = t1;
        }
        listener[listenerCount++] = p1;
    }

    /**
     * Returns the linked source: changeBy's value when changeBy exists, otherwise otherValue. The
     * result may be null.
     */
    public final Object getChangeByObject() {
        return (changeBy != null) ? changeBy.getValue()
               : otherValue;
    }

    public boolean canChangeByOthers() {
        return changeByOthers;
    }

    int listenerCount;
    PropertyChangeListener[] listener;

    /**
     * Casts the linked source to String, so a source of any other type throws ClassCastException.
     */
    public final String getChangeByObjectName() {
        return (String) getChangeByObject();
    }

    /**
     * Gives the value that equal compares. While no value has been set it returns defaultValue, so
     * an unset property compares by its default.
     */
    protected Object getV() {
        return (isnull) ? defaultValue
                        : value;
    }

    public Vector getPropertyChoice() {
        return null;
    }

    public int[] getMatchingSqlType() {
        return new int[]{Types.OTHER};
    }

    /**
     * Searches by identity from the last slot down, so with duplicates the highest index wins.
     * Returns -1 for null or for a listener that is not registered.
     */
    int indexOf(PropertyChangeListener p1) {
        if (p1 != null) {
            int a = listenerCount;
            while (--a >= 0) {
                if (listener[a] == p1) {return a;}
            }
        }
        return -1;
    }

    public boolean isTransient() {
        return transientFlag;
    }

    public boolean checkValue(String s, Component component) {
        return true;
    }

    /** 按属性类别返回类型编号 */
    public int getPropType() {
        int type = 0;
        // The order of these checks matters: JetUnitNumber extends JetNumber, so it must be tested
        // first to yield 4 rather than 5. Any subclass not listed yields 0.
        if (this instanceof JetBoolean) {
            type = 1;
        } else if (this instanceof JetColor) {
            type = 2;
        } else if (this instanceof JetEnumeration) {
            type = 3;
        } else if (this instanceof JetUnitNumber) {
            type = 4;
        } else if (this instanceof JetNumber) {
            type = 5;
        } else if (this instanceof JetImgProperty) {
            type = 7;
        } else if (this instanceof JetString) {
            type = 6;
        } else if (this instanceof JetVector) {
            type = 9;
        } else if (this instanceof JetCustomerProperty) {
            type = 8;
        } else if (this instanceof JetReference) {
            type = 10;
        }
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Shifts later entries left over the removed slot. When more than half the array is then
     * unused, it is shrunk to exactly listenerCount: 8 slots with 3 left gives 5 > 3, so a 3-slot
     * array results. Removing the last listener leaves a 0-length array, which
     * addPropertyChangeListener treats as empty and replaces with 4 slots.
     */
    public final void removePropertyChangeListener(PropertyChangeListener p1) {
        int idx = indexOf(p1);
        if (idx != -1) {
            System.arraycopy(listener, idx + 1, listener, idx, --listenerCount - idx);
            if (listener.length - listenerCount > listenerCount) {
                PropertyChangeListener[] t1 = new PropertyChangeListener[listenerCount];
                System.arraycopy(listener, 0, t1, 0, listenerCount);
                listener = t1;
            }
        }
    }

    public String toUnitString() {
        return toString();
    }

    /**
     * True when the linked source is non-null. When changeBy exists only its value counts and
     * otherValue is not consulted.
     */
    public boolean isChangeByOther() {
        if (changeBy != null) {
            return ((changeBy.getValue()) == null) ? false
                                                   : true;
        } else {
            return (otherValue == null) ? false
                                        : true;
        }
    }

    public void set(String s) {
        throw new UnsupportedFunctionException();
    }

    public Object getValue() {
        return value;
    }

    /**
     * Notifies only the parent, not the listeners. It sends an AWT Event with id -1000 whose
     * argument is the property name, and does nothing when there is no parent.
     */
    public void propertyChanged() {
        if (parent == null) {
            return;
        }
        parent.handleEvent(new Event(this, 0L, -1000, 0, 0, 0, 0,
                                     name));
    }

    /**
     * Delivers the event to each registered listener, newest first.
     */
    protected void propertyChanged(PropertyChangeEvent e) {
        int a = listenerCount;
        while (--a >= 0) {
            listener[a].propertyChange(e);
        }
    }

    /**
     * 构造函数
     *
     */
    public JetProperty() {
    }

    /**
     * 构造函数
     *
     * @param jetObject 属性附加给对象
     * @param name String 属性名称
     */
    public JetProperty(JetObject jetObject, String name) {
        parent = jetObject;
        this.name = name;
        // Registers the property under its name so the parent can look it up; a null parent skips
        // this step.
        if (jetObject != null) {
            jetObject.properties.put(name, this);
        }
    }

    public JetObject getParent() {
        return parent;
    }

    public void setTransient(boolean isTransient) {
        transientFlag = isTransient;
    }

    /**
     * 设置编辑状态
     * eg: setEditFlag(JetProperty.EDITABLE_ALLTIME);
     */
    public void setEditFlag(int editorFlag) {
        editFlag = editorFlag;
    }

    /**
     * 获得编辑状态
     */
    public int getEditFlag() {
        return editFlag;
    }

    /**
     * 设置编辑类型
     * eg: setEditorType(JetProperty.CHOICE_EDITOR);
     */
    public void setEditorType(int editorFlag) {
        editorType = editorFlag;
    }

    /**
     * 获得编辑类型
     */
    public int getEditorType() {
        return editorType;
    }

    /**
     * 获得相关联的参数
     */
    public JetChangeBy getChangeBy() {
        return changeBy;
    }

    public boolean isNull() {
        return isnull;
    }

    public boolean addToAtomicAction(String propName) {
        return true;
    }

    public String getInspValue() {
        return toUnitString();
    }

    /**
     * Delegates to set, so it throws UnsupportedFunctionException unless a subclass overrides
     * set(String).
     */
    public void setUnitValue(String s) {
        set(s);
    }

    public String getInspValue(int unit, int digits) {
        return getInspValue();
    }

    /**
     * Compares the getV results of both properties: two non-null values by equals, and both null
     * counts as equal. Throws NullPointerException when p1 is null.
     */
    public boolean equal(JetProperty p1) {
        Object o1 = getV();
        Object o2 = p1.getV();
        return (o1 != null && o2 != null) ? o1.equals(o2)
               : (o1 == null && o2 == null) ? true
               : false;
    }

    /******************************************************************************
     * 设置源属性对象,本属性改为对源属性的索引
     */
    public final void setChangeByObject(Object oa) {
        // Does nothing when linking is disabled. Otherwise the new source goes into changeBy when
        // it exists, else into otherValue. A ChangeByOtherEvent carrying the old and new source
        // then goes to the listeners only; the parent is not told.
        if (!changeByOthers) {
            return;
        }
        Object object = null;
        if (changeBy != null) {
            object = changeBy.getValue();
            changeBy.setObject(oa);
        } else {
            object = otherValue;
            otherValue = oa;
        }
        propertyChanged(new ChangeByOtherEvent(this, name, object, oa));
    }

    /******************************************************************************
     * 获得此属性原始值
     */
    public Object getNormalObject() {
        return (isnull) ? defaultValue
                        : value;
    }

    /******************************************************************************
     * 获得对象
     */
    public Object getObject() {
        // Resolution order is a non-null changeBy value, then a non-null otherValue, then
        // defaultValue while unset, then value. Example: with a null changeBy value and otherValue
        // "x", the result is "x" whatever the property's own value is.
        if (changeBy != null) {
            Object object = changeBy.getValue();
            if (object != null) {return object;}
        }
        if (otherValue != null) {return otherValue;}
        if (isnull) {
            return defaultValue;
        }
        return value;
    }

    /******************************************************************************
     * 设置 canChangeByOthers
     */
    public void setCanChangeByOthers(boolean canChangeByOthers) {
        changeByOthers = canChangeByOthers;
    }

    public void setObject(Object object) {
        Object object1 = value;
        value = object;
        // Marks the property as set even when object is null, so getV afterwards returns null
        // rather than defaultValue. Listeners are notified before the parent.
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, object1, value));
        propertyChanged();
    }
}
