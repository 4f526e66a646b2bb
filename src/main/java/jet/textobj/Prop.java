/*
 * Describes one property of a text object: its name, a mapping name, a bit-coded storage type, an
 * inspector type, a visibility level, an optional default value and an optional list of choice
 * items. The typed default getters cast the single `defVal` field, so the caller must pick the
 * getter that matches what was stored. Equality looks only at name, type and default.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

public class Prop {

    String name, mappingName;
    Object defVal = null;
    
    /**
     * Each storage type is a distinct bit, but `toString` and `isType` compare the whole value, so
     * a combined value such as 3 prints as tUnknown.
     */
    public static final int 
        tUnknown = 0, tToggle = 1, tFlag = 2, tValue = 4, tObj = 8,tChars = 0x10;
    int type;

    /**
     * Inspector kinds start at 1000 and are kept in `inspType`, apart from the storage type bits.
     */
    public static final int 
        T_TEXT = 1000, 
        T_CHOICE = 1001, 
        T_FONT = 1002, 
        T_COLOR = 1003, 
        T_FILE = 1004, 
        T_NODE = 1005, 
        T_ARRAY = 1006;
    
    int inspType;
    int showType = 0;

    public int getOrgValue(String name) {
        return -1;
    }

    /**
     * Throws ClassCastException if the default is not a Boolean and NullPointerException if there
     * is none, so check `hasDefval` first.
     */
    public final boolean getBooleanDefval() {
        return ((Boolean)defVal).booleanValue();
    }
    
    public final void setDefVal(Object _defVal) {
        defVal = _defVal;
    }
    /**
     * Leaves the default null, so `hasDefval` reports false until `setDefVal` is called.
     */
    public Prop(String _name,String _mappingName,int _type,int _inspType,int _showType) {
        name = _name;
        mappingName = _mappingName;
        type = _type;
        inspType = _inspType;
        showType = _showType;
        defVal = null; 
    }
    public Prop(String _name,String _mappingName,int _type,int _inspType, int _showType, Object _defVal) {
        name = _name;
        mappingName = _mappingName;
        type = _type;
        inspType = _inspType;
        showType = _showType;
        defVal = _defVal; 
    }

    /**
     * Builds a text such as "Prop:x,type:tFlag" for a type of 2; any value outside the five named
     * codes prints as tUnknown.
     */
    public String toString() {
        String s = "Prop:"+name + ",type:";
        switch (type) {
            case tToggle:
                s += "tToggle";
                break;
            case tFlag:
                s += "tFlag";
                break;
            case tValue:
                s += "tValue";
                break;
            case tObj:
                s += "tObj";
                break;
            case tChars:
                s += "tChars";
                break;
            default:
                s += "tUnknown";
                break;
        }
        return s;
    }

    /**
     * Returns the first matching position by `equals`, or -1 when there is no list or no match; a
     * null item throws once the list is non-empty.
     */
    public int indexOfListItems(String item) {
        if (listItems == null)
            return -1;

        for(int i = 0; i < listItems.size(); i++) 
            if (item.equals(listItems.elementAt(i)))
                return i;

        return -1;
    }


    /**********************  property showType *************************/

    // invisible / read-only / editable
    public final static int sInvisible = 0, sReadOnly = 1, sEditable = 2;

    void setShowType(int value) {
        showType = value;
    }

    public int getShowType() {
        return showType;
    }

    public final String getMappingName() {
        return mappingName;
    }
    
    //short
    short bitSlot, valueIndex, flagIndex;
    //byte
    byte bitShift; 

    public final int getInspType() {
        return inspType;
    }
	
    public final CharBuf getCharsDefval() {
        return (CharBuf)defVal;
    }
    public final Obj getObjDefval() {
        return (Obj)defVal;
    }
    
	/**
	 * Compares name, type and default only; `inspType`, `showType` and `mappingName` are ignored.
	 * Two props without a default are equal in that respect.
	 */
	public boolean equals(Object obj) {
        if (!(obj instanceof Prop))
            return false;
        Prop p = (Prop)obj;
        if (!p.getName().equals(getName()))
            return false;
        else if (p.type != this.type)
            return false;
        else if (p.defVal == null ? this.defVal != null : !p.defVal.equals(this.defVal))
            return false;
        return true;
	}

    /**
     * Stays null unless assigned, and `indexOfListItems` treats null as "not found".
     */
    Vector listItems;
    public Vector getListItems() {
        return listItems;
    }

    public final int getType() { return type; }
    public final String getName() { return name; }
    public final boolean hasDefval() { 
        if (defVal == null)
            return false;
        return true;
    }
    public final int getIntDefval() {
        return ((Integer)defVal).intValue();
    }
    /**
     * Tests exact equality, not a bit mask, so `isType(tFlag)` is false for a type holding tFlag
     * together with another bit.
     */
    public final boolean isType(int _type) {
        if (type != _type)
            return false;
        return true;
    }
}
