/*
 * Stores a text object's properties in packed arrays, and reads, writes, copies and writes them
 * out as RTF. Each Prop carries a type code (toggle, flag, int, obj or chars) plus slot, shift and
 * index fields. These say where its value and its modified bit live in bits, intValues, objValues
 * or charsValues. A stored value counts only while its modified bit is set; otherwise the getters
 * fall back to the Prop's default and throw NullPointerException when there is none. String-key
 * methods resolve a dotted path with getProp for the Prop and getOwner for the object holding it,
 * then call the Prop-level method on that object. Setters set the prop's modified bit and then
 * mark the owner chain modified, and writeProps writes only modified props, so call order matters.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import jet.log.JRLogger;
import jet.textobj.rtf.KwdToken;
import jet.textobj.rtf.Pcdata;
import jet.util.Assertion;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.MiscTools;

// prop types: 1 toggle, 2 flag, 4 int, 8 obj, 16 chars
public class Obj implements DblLinkable
{
    /**
     * Any positive nValue stores 1, and zero or a negative value stores 0, in the single bit at
     * bitshift.
     */
    final void setBit(short nSlot, byte bitshift, int  nValue)
    {
        setBits(nSlot, bitshift, (short)1, nValue>0?1:0);
    }

    /**
     * Resolves a dotted path such as "chrfmt.f" one segment at a time, stepping into the object
     * value of each type-8 prop before the last segment. Returns null when a segment names no
     * prop. Throws when a middle segment is not an object prop.
     */
    public final Prop getProp(String propName) {
        if (this.props == null) {
            return null;
        }
        java.util.StringTokenizer st = new java.util.StringTokenizer(propName, ".");
        Obj o = this;
        for (;;) {
            String t = st.nextToken();
            int idx = -1;
            // Reads trailing digits from the right and weights each by a power of ten. For "x12",
            // '2' gives idx 2 and '1' adds 1*10, giving 12. idx stays -1 when the segment has no
            // trailing digits.
            int i = t.length()-1;
            for (;; i--) {
                char c = t.charAt(i);
                if (! Character.isDigit(c)) {
                    break;
                }
                if (idx == -1) {
                    idx = 0;
                }
                idx += Character.digit(c, 10)*(int)Math.pow(10, t.length()-1-i);
            }
            // An indexed segment selects sub-object idx of a Vect and must be followed by another
            // segment. On any other object it is rejected.
            if (idx > -1) {
                t = t.substring(0, i);
                if (o instanceof Vect) {
                    o = ((Vect)o).getSubProp(idx);
                    if (! st.hasMoreTokens()) {
                        throw new IllegalArgumentException("cannot identify the prop "+propName+" in "+this.name);
                    }
                    continue;
                } else {
                    throw new IllegalArgumentException("cannot identify the prop "+propName+" in "+this.name);
                }
            }
            Prop p = (Prop) o.props.get(t);
            if (p == null) {
                return null;
            } else if (st.hasMoreTokens()) {
                // Only an object-valued prop (type 8) can be stepped into, through getObjValue.
                // That call may create the value from its default.
                if (p.type == 8) {
                    o = o.getObjValue(p);
                } else {
                    throw new IllegalArgumentException("cannot identify the prop "+propName+" in "+this.name);
                }
            } else {
                return p;
            }
        }
    }

    /**
     * Walks the same dotted path as getProp but returns the object that stores the last segment's
     * prop, so setters and getters act on that object's own arrays. Unlike getProp, an unknown
     * segment throws rather than returning null, and no trailing index is parsed.
     */
    public final Obj getOwner(String propName) {
        java.util.StringTokenizer st = new java.util.StringTokenizer(propName, ".");
        Obj o = this;
        for (;;) {
            String t = st.nextToken();
            Prop p = (Prop) o.props.get(t);
            if (p == null) {
                throw new IllegalArgumentException("unknown prop "+t+" in "+o.name);
            } else if (st.hasMoreTokens()) {
                if (p.type == 8) {
                    o = o.getObjValue(p);
                } else {
                    throw new IllegalArgumentException
                          ("cannot identify the prop "+propName+" in "+this.name);
                }
            } else {
                return o;
            }
        }
    }

    final void setBit(short nSlot, byte bitshift, boolean  state)
    {
        setBits(nSlot, bitshift, (short)1, state?1:0);
    }

    /**
     * An unset object prop with a default is filled lazily: the default is shallow-cloned and
     * stored, which also makes this object its owner. Later calls return that same instance.
     * Without a default a NullPointerException signals "no value".
     */
    public final Obj getObjValue(Prop p)
    {
        switch (p.type) {
            case 8:
                {
                    Obj o = getObjValue(p.valueIndex);
                    if (o == null) {
                        // Storing through setObjValue(short, Obj) leaves the modified bit unset,
                        // so isModified(p) stays false after this lazy fill.
                        if (p.hasDefval()) {
                            o = ((Obj)p.defVal).shallowClone();
                            setObjValue(p.valueIndex, o);
                        } else {
                            throw new NullPointerException();
                        }
                    }
                    return o;
                }
            default:
                throw new IllegalArgumentException("cannot getObjValue of prop "+p.name+" in "+this.name);
        }
    }

    /**
     * Returns the stored buffer when the prop is modified, else the default CharBuf itself, not a
     * copy. Callers that edit the result should clone it, as copyPropsTo and toRtfChars do.
     */
    final CharBuf getCharsValue(Prop p)
    {
        switch (p.type) {
            case 16:
                if (isModified(p)) {
                    return getCharsValue(p.valueIndex);
                } else if (hasDefval(p)) {
                    return (CharBuf)p.defVal;
                } else {
                    throw new NullPointerException();
                }
            default:
                throw new IllegalArgumentException("cannot getCharsValue of prop "+p.name+" in "+this.name);
        }
    }

    /**
     * Gives every prop that has neither a modified value nor a default an explicit value, so later
     * reads do not throw. Each value set here also marks the prop and the owner chain modified.
     */
    void applyDefaults(RtfDest dest)
    {
        java.util.Vector keyvector = getProps();
        for (int i=0; i<keyvector.size(); i++) {
            String key = (String)keyvector.elementAt(i);
            Prop p=getProp(key);
            if (! hasValue(p)) {
                switch (p.type) {
                    // Toggles become false.
                    case 1:
                        setBooleanValue(p, false);
                        break;
                    case 8:
                        if(hasValue(p)) {
                            getObjValue(p).applyDefaults(dest);
                        }
                        break;
                    case 2:
                        {
                        FlagProp fp = (FlagProp)p;
                        if (fp.flagTbl != null) {
                            // A flag whose table has no keyword for 0 gets 1, otherwise 0. Flags
                            // without a table are left unset.
                            if(fp.flagTbl.getKwd(0) == null) {
                                setIntValue(p, 1);

                            } else {
                                setIntValue(p, 0);
                            }
                        }
                        break;
                        }
                    case 16:
                        setCharsValue(p, new CharBuf(""));
                        break;
                    case 4:
                        // Integer props get 0, except "fs", which gets 18, and "f", which copies
                        // dest's "deff" value.
                        if (key.equals("fs")) {
                            setIntValue(p, 18);
                        } else if (key.equals("f")) {
                            setIntValue(p, dest.getIntValue("deff"));
                        } else {
                            setIntValue(p, 0);
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("unknown prop "+p+" in "+getName());
                }
            }
        }
    }
    public static void outIndent(int nIndent) {
    }

    /**
     * Sets the modified bit, whose position depends on the type. Int, obj and chars props use
     * bitShift itself. A toggle uses bitShift+1, because bitShift holds its value. A flag uses
     * bitShift+valueIndex, just past its valueIndex-bit value field. Other types are ignored.
     */
    final void setModified(Prop p)
    {
        switch (p.type) {
            case 16:
                setBit(p.bitSlot, p.bitShift, true);
                break;
            case 2:
                setBit(p.bitSlot, (byte)(p.bitShift+p.valueIndex), true);
                break;
            case 4:
                setBit(p.bitSlot, p.bitShift, true);
                break;
            case 8:
                setBit(p.bitSlot, p.bitShift, true);
                break;
            case 1:
                setBit(p.bitSlot, (byte)(p.bitShift+1), true);
                break;
        }
    }

    /**
     * True only for a "kwd" object whose isKwd check accepts keyword id 895; null gives false.
     */
    public static boolean isTab(Obj o) {
        if ((o != null) && (o.isObj("kwd")) &&
            ((KwdObj)o).isKwd(895)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks this object modified, then climbs owners and marks each one modified. Where the child
     * is a named prop of that owner, the owner's modified bit for that prop is set too, so
     * writeProps on the owner will reach the child.
     */
    public final void setModified() {
        modified = true;
        Obj o = this;
        for (;;) {
            Obj own = o.getOwner();
            if (own == null) {
                break;
            } else if ((own instanceof DLLBufable)
                    && (! own.hasProp(o.getName()))) {
                break;
            }
            own.modified = true;
            if (own.getProp(o.getName()) != null) {
                own.setModified(own.getProp(o.getName()));
            }
            o = own;
        }
    }

    /**
     * Stores the flag's numeric parameter in intValues[flagIndex]. It sets neither the modified
     * bit nor the object's modified flag; callers set those through setIntValue or setModified.
     */
    final void setFlagValue(Prop p, int nValue)
    {
        switch (p.type) {
            case 2:
                this.setIntValue(p.flagIndex, nValue);
                break;
            default:
                throw new IllegalArgumentException
                      ("cannot set FlagValue on prop "+p.name+" in Obj "+this.name);
        }

    }

    /**
     * A toggle's value bit is at bitShift and its modified bit at bitShift+1. Both are set here,
     * then the owner chain is marked.
     */
    final void setBooleanValue(Prop p, boolean  nValue)
    {
        switch (p.type) {
            case 1:
                setBit(p.bitSlot, p.bitShift, nValue);
                setModified(p);
                this.setModified();
                return;
            default:
                throw new IllegalArgumentException
                      ("cannot set BooleanValue on prop "+p.name+" in Obj "+this.name);
        }

    }

    public String toString() {
        return getHashName();
    }
    // query methods

    protected Object getPropValue(Prop p)
    {
        // Boxes the prop's current value by type. An unknown type or a null Prop gives null.
        Object o = null;
        try {
            if (p != null) {
                switch (p.type) {
                    case 16:
                        o = getCharsValue(p);
                        break;
                    case 2:
                        o = new Integer(getIntValue(p));
                        break;
                    case 4:
                        o = new Integer(getIntValue(p));
                        break;
                    case 8:
                        o = getObjValue(p);
                        break;
                    case 1:
                        o = new Boolean(getBooleanValue(p));
                        break;
                }
            }
            return o;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Copies one prop, addressed by dotted key, from o into this object. If o never set it, this
     * object drops back to the default rather than copying a default value.
     */
    public void copyPropValue(Obj o, String key)
    {
        Prop p = o.getProp(key);
        if (! o.isModified(key)) {
            resetToDef(key);
            return;
        }
        switch (p.type) {
            case 1:
                setBooleanValue(key, o.getBooleanValue(key));
                break;
            case 2:
                // A flag carries two numbers, the selected value and the optional parameter, so
                // both are copied.
                setIntValue(key, o.getIntValue(key));
                setFlagValue(key, o.getFlagValue(key));
                break;
            case 4:
                setIntValue(key, o.getIntValue(key));
                break;
            case 8:
                setObjValue(key, o.getObjValue(key));
                break;
            case 16:
                setCharsValue(key, o.getCharsValue(key));
                break;
        }
    }

    /**
     * Returns null for an unknown key, where the other String-key getters throw.
     */
    public Object getPropValue(String key)
    {
        java.util.Vector v = getProps();
        Prop prop = getProp(key);
        if (prop == null) {
            return null;
        }
        return getPropValue(prop);
    }

    /**
     * The RtfDest that holds this object, or null when it is in none.
     */
    public RtfDest getRtf() {
        Obj o = this;
        // The walk starts at this object, so an RtfDest returns itself.
        while (o != null && !(o instanceof RtfDest))
            o = o.getOwner();
        return (RtfDest)o;
    }

    /**
     * Climbs owners while each step is a named prop or an element of a Vect, and prepends the path
     * to keyBuf. For an element at index 2 of Vect "v" whose owner holds "v" as a prop, keyBuf
     * gains "v." and then "v2." in front, giving "v.v2.". The walk stops at the first owner that
     * holds the object neither way, and returns the topmost object reached.
     */
    public Obj getRoot(StringBuffer keyBuf) {
        Obj o = this;
        while (o.getOwner() != null) {
            Obj own = o.getOwner();
            if (own.getProp(o.name) != null) {
                keyBuf.insert(0, o.name+".");
                o = own;
            } else if ((own instanceof Vect) &&
                       (o.name.equals(((Vect)own).getSubObjName()))) {
                // A Vect element is addressed as the Vect name plus its position, the same form
                // that getProp parses back through trailing digits.
                keyBuf.insert(0, own.name+((Vect)own).getSubObjs().indexOf(o)+".");
                o = own;
            } else {
                return o;
            }
        }
        return o;
    }

    /**
     * Modified means set explicitly on the owning object. A value that only comes from the default
     * is not modified.
     */
    public final boolean isModified(String propName) {
        Prop p = getProp(propName);
        if (p == null) {
            throw new IllegalArgumentException
                  ("unknown prop "+propName+" in Obj "+name);
        }
        return getOwner(propName).isModified(p);
    }

    public final boolean hasProp(String key) {
        if (getProp(key) == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * True when the prop is modified or has a default, which is exactly when the typed getters do
     * not throw. An unknown key throws.
     */
    public final boolean hasValue(String propName) {
        Prop p = getProp(propName);
        if (p == null) {
            throw new IllegalArgumentException
                  ("unknown prop "+propName+" in Obj "+this.name);
        }
        return getOwner(propName).hasValue(p);
    }

    /**
     * Each String-key accessor below follows the same pattern: getProp finds the Prop, an unknown
     * key throws, and getOwner picks the object whose arrays hold the value.
     */
    public final int getIntValue(String propName) {
        Prop p = getProp(propName);
        if (p == null) {
            throw new IllegalArgumentException
                  ("unknown prop "+propName+" in "+this.name);
        }
        return getOwner(propName).getIntValue(p);
    }

    public final int getFlagValue(String propName) {
        Prop p = getProp(propName);
        if (p == null) {
            throw new IllegalArgumentException
                  ("unknown prop "+propName+" in "+this.name);
        }
        return getOwner(propName).getFlagValue(p);
    }

    public final boolean  getBooleanValue(String propName) {
        Prop p = getProp(propName);
        if (p == null) {
            throw new IllegalArgumentException
                  ("unknown prop "+propName+" in "+this.name);
        }
        return getOwner(propName).getBooleanValue(p);
    }

    public final FieldDest getFldOwner()
    {
        return fldOwner;
    }

    public final String getMappingName()
    {
        return mappingName;
    }

    public final Obj getObjValue(String key)
    {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException
                  ("unknown prop "+key+" in "+this.name);
        }
        return getOwner(key).getObjValue(prop);
    }

    public final CharBuf getCharsValue(String key)
    {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException
                  ("unknown prop "+key+" in "+this.name);
        }
        return getOwner(key).getCharsValue(prop);
    }

    public DblLinkable getPrev() {
        return prev;
    }

    /**
     * Returns the leaf ("kwd" or "chr" object) before this one in document order, crossing
     * container boundaries. Returns null when this is the first leaf of the whole tree. Throws if
     * called on a non-leaf.
     */
    public Obj getPrevLeaf() {
        Obj o = null;
        if (! (this.isObj("kwd") || this.isObj("chr"))) {
                throw new IllegalArgumentException("Not a leaf node");
        }
        o = this;

        if (o.getPrev() != null) {
            return (Obj)o.getPrev();
        }
        // Climbs until some ancestor has a previous sibling. The descent below then goes through
        // that sibling's last children down to a leaf.
        while ((o != null) && (o.getPrev() == null)) {
            o = o.getOwner();
        }
        if (o == null) {
            return null;
        }
        o = (Obj)o.getPrev();
        // Each non-leaf passed on the way down is cast to DLLBufable and entered at its tail.
        while (! (o.isObj("chr") || o.isObj("kwd"))) {
            o = (Obj)((DLLBufable)o).getTail();
        }
        return o;

    }

    public void setPrev(DblLinkable o) {
        prev = o;
    }

    /**
     * Mirror of getPrevLeaf. It climbs until an ancestor has a next sibling, then descends through
     * heads to the first leaf, and returns null past the last leaf.
     */
    public Obj getNextLeaf() {
        Obj o = null;
        if (! (isObj("kwd") || isObj("chr"))) {
                throw new IllegalArgumentException("Not a leaf node");
        }
        o = this;

        if (o.getNext() != null) {
            return (Obj)o.getNext();
        }
        while ((o != null) && (o.getNext() == null)) {
            o = o.getOwner();
        }
        if (o == null) {
            return null;
        }
        o = (Obj)o.getNext();

        while (! (o.isObj("chr") || o.isObj("kwd"))) {
            o = (Obj)((DLLBufable)o).getHead();
        }

        return o;
    }

    /**
     * Clears the object-level modified flag and every prop's modified bit, so all reads fall back
     * to defaults. Object-valued props are dropped as well.
     */
    public final void resetAllToDef()
    {
        modified = false;
        java.util.Enumeration keys = props.keys();
        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            resetToDef((Prop)(props.get(key)));
        }
    }

    public final HashVector getProps() {
        return props;
    }

    /**
     * Builds a map from each prop's mapping name to its current boxed value. Props without a value
     * or default are left out, because getPropValue returns null for them.
     */
    public HashVector getTextObjProps() {
        HashVector v = getProps();
        int size = v.size();
        HashVector keys2props = new HashVector(size);
        for(int i = 0; i < size; i++) {
            String key = (String)v.get(i);
            Prop p = (Prop) props.get(key);
            Object value = getPropValue(p);
            if (value != null) {
                keys2props.put(p.mappingName, value);
            }
        }
        return keys2props;
    }
    /**
     * Escapes a chars value for RTF output on a clone of the stored buffer. The loop runs from the
     * end so that inserted text never shifts positions still to be visited.
     */
    final CharBuf toRtfChars(Prop p)
    {
        CharBuf buf = (CharBuf)getCharsValue(p).clone();
        for (int i = buf.size()-1; i >= 0; i--) {
            char c = buf.charAt(i);
            // RTF control characters get a backslash prefix: '{' becomes "\{".
            if (c == '{' || c== '}' || c =='\\') {
                buf.insert('\\',i);
            } else if (c > 0xFF){
                buf.replace(' ', i);
                buf.insert("\\u"+((int)c),i);
            } else if ( !isPrintable(c)) {
                buf.replace(' ', i);
                buf.insert("\\uc0\\u"+((int)c),i);
            }
        }
        return buf;
    }

    // inspection types: 1002 font, 1003 color, 1004 none
    public String getPropValue(String key, RtfDest dest) {
        Prop prop = null;
        // Props with no value show as "". Font and the two background keys are always rendered,
        // because their branches below supply a fallback when unset.
        if (!( hasValue(key) || key.equals("f") || key.endsWith(".f") ||
           key.equals("cb") || key.endsWith(".cb") ||
           key.equals("docbk") || key.endsWith(".docbk") )) {
            return "";
        }
        prop = getProp(key);
        switch (prop.type) {
            case 1:
                return ""+getBooleanValue(key);
            case 16:
                return getCharsValue(key).toString();
            case 2:
                {
                    FlagProp fprop = (FlagProp)prop;
                    // A flag with a table shows the mapping name of the selected value. A plain
                    // flag shows "on" for 1, "off" for 0, and "" otherwise.
                    if (fprop.flagTbl != null) {
                        return fprop.flagTbl.getMappingName(getIntValue(key));
                    } else {
                        int v = getIntValue(key);
                        if (v == 0) {
                            return "off";
                        } else if (v == 1) {
                            return "on";
                        } else {
                            return "";
                        }
                    }
                }
            case 4:
                {
                    switch (prop.getInspType()) {
                        case 1003:
                            {
                                Vect vect = (Vect)dest.getObjValue("colortbl");
                                int i = 0;
                                if (hasValue(key)) {
                                    i = getIntValue(key);
                                }
                                // Colour index -1 means no colour and is passed as null. Other
                                // indices read red, green and blue from that entry of dest's
                                // "colortbl" Vect.
                                if (i == -1) {
                                    return MiscTools.mapColorToString(null);
                                } else {
                                    Obj colordef = vect.getSubProp(i);
                                    java.awt.Color color = new java.awt.Color(
                                       colordef.getIntValue("red"),
                                       colordef.getIntValue("green"),
                                       colordef.getIntValue("blue"));
                                    return MiscTools.mapColorToString(color);
                                }
                            }

                        case 1002:
                            // An unset font number falls back to the document default font "deff".
                            if (hasValue(key)) {
                                return ((dest.chrMtrcTmpl).getFontName(getIntValue(key)));
                            } else {
                                return ((dest.chrMtrcTmpl).getFontName(dest.getIntValue("deff")));
                            }
                        case 1004:
                            return "";
                        default:
                            // Plain integers use the value table when there is one. Otherwise the
                            // stored value is divided by the adjustment factor: 240 with factor 20
                            // shows as "12".
                            if (((ValueProp)prop).valuePropTbl != null) {
                                return ((ValueProp)prop).valuePropTbl.getMappingName(getIntValue(key));
                            } else {
                                return ""+getIntValue(key)/(((ValueProp)prop).getAdjFactor());
                            }
                    }
                }
            case 8:
                return "";
            default:
                return null;
        }
    }

    /**
     * Parses an inspector string back into the prop named by key. Returns false when the text does
     * not fit the prop type; object props are never settable this way.
     */
    public boolean setPropValue(String key, String value, RtfDest dest) {
        Prop prop = getProp(key);
        // getOrgValue maps the text to a table value. The branches below treat -1 as "no match".
        int i = prop.getOrgValue(value);
        switch (prop.type) {
            case 1:
                switch (i) {
                    case 0: setBooleanValue(key, false);break;
                    case 1: setBooleanValue(key, true);break;
                    default: return false;
                }
                break;
            case 8:
                return false;
            case 16:
                setCharsValue(key, value);
                break;
            case 2:
                // Without a table match a flag accepts only "0" or "1" as digits.
                if (i > -1) {
                    setIntValue(key, i);
                } else {
                    try {
                        int j = Integer.parseInt(value);
                        if (j == 0 || j == 1) {
                            setIntValue(key, j);
                        } else {
                            return false;
                        }
                    } catch(NumberFormatException e) {
                        return false;
                    }
                }
                break;
            case 4:
                    switch (prop.getInspType()) {
                        case 1003:
                            try {
                                java.awt.Color color = MiscTools.mapStringToColor(value);
                                int cno = 0;
                                // An empty or unknown colour maps to -1 (no colour) for background
                                // keys ending in "cb" or "docbk", and to the index of black for
                                // other colour props.
                                if (color == null) {
                                    if (key.endsWith("cb") || key.endsWith("docbk")) {
                                        cno = -1;
                                    } else {
                                        cno = dest.chrMtrcTmpl.getColorIndex(java.awt.Color.black);
                                    }
                                } else {
                                    cno = dest.chrMtrcTmpl.getColorIndex(color);
                                }
                                setIntValue(key, cno);
                            } catch (NumberFormatException e) {
                                return false;
                            }
                            break;
                        case 1002:
                            try {
                                setIntValue(key, dest.chrMtrcTmpl.getFontNum(value, 8));
                            } catch (NumberFormatException e) {
                                return false;
                            }
                            break;
                        case 1004:
                            break;
                        default:
                            if (i > -1) {
                                setIntValue(key, i);
                            } else {
                                try {
                                    // The inverse of the display division, so "12" with factor 20
                                    // stores 240.
                                    setIntValue(key, Integer.parseInt(value)*((ValueProp)prop).getAdjFactor());
                                    break;
                                } catch (NumberFormatException e) {
                                    return false;
                                }
                            }
                    }
                    break;
            default:
                break;
        }
        // A pending object is re-attached to its owner under its own name. setObjValue clears
        // pending and makes the owner hold this object as the prop value.
        if (pending) {
            Obj parent = getOwner();
            parent.setObjValue(getName(), this);
        }
        return true;
    }

    /**
     * True when there is no previous sibling, including for an object not in any list.
     */
    public boolean isHead()
    {
        if (prev != null) {
            return false;
        }
        return true;
    }

    public boolean isTail()
    {
       if (next != null) {
            return false;
        }
        return true;
    }

    public final boolean isObj(String objName)
    {
        return name.equals(objName);
    } 
    public static boolean isPar(Obj o) {
        if ((o != null) && (o.isObj("kwd")) && (((KwdObj)o).isKwd(630))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the modified bit from the same type-dependent positions that setModified(Prop) writes.
     * Unknown types report false.
     */
    final boolean isModified(Prop p)
    {
        switch (p.type) {
            case 4:
                return isBitSet(p.bitSlot, p.bitShift);
            case 8:
                return isBitSet(p.bitSlot, p.bitShift);
            case 16:
                return isBitSet(p.bitSlot, p.bitShift);
            case 2:
                return isBitSet(p.bitSlot, p.bitShift+p.valueIndex);
            case 1:
                return isBitSet(p.bitSlot, p.bitShift+1);
            default:
                return false;
        }
    }
    /**
     * Clears the modified bit on the object that owns the dotted key, so reads return the default
     * again.
     */
    public final void resetToDef(String key)
    {
        Prop p = getProp(key);
        if (p == null) {
            throw new IllegalArgumentException
                  ("unknown prop "+key+" in Obj "+this.name);
        }
        getOwner(key).resetToDef(p);
    }

    /**
     * Clears the modified bit at its type-dependent position. Stored int or chars values stay in
     * the arrays but are ignored until set again. An object prop also has its instance dropped.
     */
    protected final void resetToDef(Prop p)
    {
        switch (p.type) {
            case 4:
                setBit(p.bitSlot, p.bitShift, false);
                break;
            case 8:
                setObjValue(p.valueIndex, null);
                setBit(p.bitSlot, p.bitShift, false);
                break;
            case 16:
                setBit(p.bitSlot, p.bitShift, false);
                break;
            case 2:
                setBit(p.bitSlot, (byte)(p.bitShift+p.valueIndex), false);
                break;
            case 1:
                setBit(p.bitSlot, (byte)(p.bitShift+1), false);
                break;
        }
    }

    public final boolean isModified()
    {
        return modified;
    }

    /**
     * Clears the object-level flag and resets every prop, like resetAllToDef.
     */
    public void resetToDef()
    {
        modified = false;
        java.util.Enumeration keys = props.keys();
        while(keys.hasMoreElements()) {
            resetToDef((Prop)(props.get(keys.nextElement())));
        }
    }

    public final boolean hasDefval(String key)
    {
        Prop p = getProp(key);
        if (p == null) {
            throw new IllegalArgumentException("unknown prop "+key+" in Obj "+this.name);
        }
        return p.hasDefval();
    }

    final boolean hasDefval(Prop p) {
        return p.hasDefval();
    }

    public void dumpProp(int nIndent) {
    }

    public void dump(int nIndent) {
        dump(nIndent, false);
    }

    public void dump(int nIndent, boolean recurFlag) {
    }

    /**
     * Creates a copy through shallowClone, gives it the new owner, and links it there through
     * addToOwner, as a prop or a list entry. With a null owner addToOwner does nothing. Props are
     * then copied once more.
     */
    public Obj deepClone(DLLBufable owner, boolean recurFlag) {
        Obj o = shallowClone();
        o.setOwner((Obj)owner);
        o.addToOwner();
        

       copyPropsTo(o);
        return o;
    }
    public final Obj deepClone(DLLBufable owner) {
        return this.deepClone(owner, false);
    }

    public final Obj deepClone() {
        return this.deepClone(null);
    }

    // share the static part, deep clone the dynamic part
    public Obj shallowClone()
    {
        // The new instance comes from this object's template. copyPropsTo then fills its value
        // arrays.
        Obj obj = template.makeInst();
        copyPropsTo(obj);
        return obj;
    }

    /**
     * Makes obj's props match this object's: modified values are copied and unmodified ones reset.
     * The target ends up with the same modified bits as the source.
     */
    public void copyPropsTo(Obj obj)
    {
        java.util.Vector keyvector = getProps();
        int max = keyvector.size();
        for (int i=0; i<max; i++) {
            Prop p=getProp((String)(keyvector.elementAt(i)));
            switch (p.type) {
                case 1:
                    if (isModified(p)) {
                        obj.setBooleanValue(p, getBooleanValue(p));
                    } else {
                        obj.resetToDef(p);
                    }
                    break;
                case 16:
                    if (isModified(p)) {
                        obj.setCharsValue(p, (CharBuf)getCharsValue(p).clone());
                    } else {
                        obj.resetToDef(p);
                    }
                    break;
                case 2:
                    if (isModified(p)) {
                        obj.setIntValue(p, getIntValue(p));
                    // The flag parameter is copied only for flags that have a keyword table.
                    if (((FlagProp)p).flagTbl != null) {
                        obj.setFlagValue(p, getFlagValue(p));
                        }
                    } else {
                        obj.resetToDef(p);
                    }
                    break; 
                case 4:
                    if (isModified(p)) {
                        obj.setIntValue(p, getIntValue(p));
                    } else {
                        obj.resetToDef(p);
                    }
                    break;
                case 8:
                    if (isModified(p)) {
                        // Nested objects are deep-cloned with no owner. The setObjValue call then
                        // makes obj their owner.
                        obj.setObjValue(p, getObjValue(p).deepClone());
                    } else {
                        obj.resetToDef(p);
                    }
                    break;
            }
        }
        // Set last, because the setters above force obj.modified to true through setModified().
        obj.modified = modified;
    }

    public void writeHTML(PrintWriter out) {
    }

    public DblLinkable getNext() {
        return next;
    }

    public void setNext(DblLinkable next) {
        this.next = next;
    }

    /**
     * Writes every prop in the props map's key order. writeProp skips the unmodified ones, so
     * defaults never reach the output.
     */
    void writeProps(DataOutputStream out) {
        java.util.Enumeration keys = props.keys();
        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            Prop prop = (Prop)props.get(key);
            writeProp(prop, out);
        }
    }

    /**
     * Writes one modified prop as RTF. Checked IOExceptions from the stream are rethrown unchecked
     * through sneakyThrow.
     */
    void writeProp(Prop prop, DataOutputStream out)
    {
        try {
            if (! isModified(prop)) {
                return;
            }
            switch (prop.type) {
                // A toggle is written as "\name " when true and "\name0 " when false.
                case 1:
                    out.write('\\');
                    out.writeBytes(((ToggleProp)prop).getName());
                    if (! getBooleanValue(prop)) {
                        out.write('0');
                    }
                    out.write(' ');
                    return;
                // A flag writes its table keyword for the selected value, or its own name, then
                // the parameter unless it is 0, then a space.
                case 2:
                    {
                        out.write('\\');
                        FlagProp fp = (FlagProp)prop;
                        int flagValue = getFlagValue(fp);
                        if (fp.flagTbl != null) {
                            out.writeBytes(fp.flagTbl.getKwd(getIntValue(fp)));
                        } else {
                            out.writeBytes(fp.getName());
                        }
                        if (flagValue != 0) {
                            out.writeBytes(""+flagValue);
                        }
                        out.write(' ');
                        return;
                    }
                // An integer prop is written as keyword, value and a space. A prop "fs" holding 24
                // gives "\fs24 ".
                case 4:
                    {
                        out.write('\\');
                        ValueProp vp = (ValueProp)prop;
                        out.writeBytes(vp.getName());
                        out.writeBytes(""+getIntValue(vp));
                        out.write(' ');
                        return;
                    }
                case 8:
                    writeObjValue((ObjProp)prop, out);
                    return;
                // Chars values are escaped by toRtfChars before writing.
                case 16:
                    out.write(toRtfChars((CharsProp)prop).toByteArray());
                    return;
                default:
                    throw new IllegalArgumentException("unknown prop "+prop+" in "+getName());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

     /**
      * A nested object is written only if it is a DLLBufable already added to a list, or if it has
      * its own modified flag set.
      */
     void writeObjValue(ObjProp prop, DataOutputStream out)
    {
        try {
            Obj o = getObjValue(prop);
            if ((o != null) &&
                ((o instanceof DLLBufable && ((DLLBufable)o).isAdded()) ||
                 (o.isModified())
                )) {
                o.toRTF(out);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Links this object into its owner. A container that has a prop of this object's name takes it
     * as that prop; any other DLLBufable container appends it as a list entry. A non-container
     * owner always takes it as a prop, which throws if no such prop exists.
     */
    public void addToOwner() {
        Obj c = getOwner();
        if (c == null) {
            return;
        }
        if (c instanceof DLLBufable) {
            if (c.getProp(getName()) != null) {
                c.addProp(this);
            } else {
                ((DLLBufable)c).add(this);
            }
        } else {
            c.addProp(this);
        }
    }

    /**
     * Colour table entries end with ';' and font table entries are wrapped in braces. Other
     * objects write their props directly.
     */
    public void toRTF(DataOutputStream out) throws IOException {
        if (isObj("colordef")) {
            writeProps(out);
            out.write(';');
        } else if(isObj("fontinfo")) {
            out.write('{');
            writeProps(out);
            out.write('}');
        } else {
            writeProps(out);
        }
    }

    /**
     * Applies a parsed RTF control word to the prop of the same name. Only toggle, flag and
     * integer props accept control words; others throw.
     */
    public void addProp(KwdToken kwd) {
        Prop prop = getProp(kwd.getName());
        if (prop == null) {
            throw new IllegalArgumentException
                  ("add unknown KwdToken "+kwd.image+" to Obj "+this.name);
        }
        switch (prop.type) {
            case 1:
                // A parameter of 0 turns the toggle off, so "\b0" gives false and plain "\b" or
                // "\b1" gives true.
                if (kwd.hasParam) {
                    setBooleanValue(prop, (kwd.param!=0));
                } else {
                    setBooleanValue(prop, true);
                }
                setModified(prop);
                break;
            case 2:
                {
                    FlagProp fp = (FlagProp)prop;
                    if (fp.flagTbl != null) {
                        // With a keyword table, the keyword image selects which value the flag
                        // holds. Any parameter then becomes the flag's parameter.
                        setIntValue(fp, fp.flagTbl.getId(kwd.getImg()));
                    } else {
                        setIntValue(fp, 1);
                    }
                    if (kwd.hasParam) {
                        setFlagValue(fp, kwd.param);
                    }
                    setModified(fp);
                    break;
                }
            case 4:
                setIntValue(prop, kwd.param);
                setModified(prop);
                break;
            default:
                throw new IllegalArgumentException
                      ("cannot add KwdToken "+kwd.image+" to Obj "+this.name);
        }
    }


    /**
     * Adds a child object under the prop named like the child. Chars and integer props copy the
     * child's same-named value instead of keeping the child; object props store the child itself
     * and become its owner.
     */
    public void addProp(Obj obj) {
        Prop prop = getProp(obj.name);
        if (prop == null) {
            throw new IllegalArgumentException("unknown Obj prop "+obj.name+" in "+name);
        }
        switch (prop.type) {
            case 16:
                setCharsValue(prop, obj.getCharsValue(obj.name));
                break;
            case 4:
                setIntValue(prop, obj.getIntValue(obj.name));
                break;
            case 8:
                setObjValue(prop, obj);
                break;
            default:
                throw new IllegalArgumentException
                      ("cannot add Obj "+obj.name+" to Obj "+name);
        }
    }

    /**
     * Plain text goes into the chars prop that the template marks as the text destination. If the
     * template has none, this throws.
     */
    public void addProp(Pcdata pcdata) {

        if (template.destCharsProp == null) {
            throw new IllegalArgumentException
                  ("cannot add chars "+pcdata+" to Obj "+this.name);
        }
        setCharsValue(template.destCharsProp, pcdata.toCharBuf());
    }

    public int getTextSize() {
        throw new Assertion("cannot support method in obj:"+getName());
    }
    /**
     * Returns a mask with the low logicLength bits set: 3 gives binary 111, which is 7. A length
     * of 0 gives 0.
     */
    final int bitMask(short logicLength) {
        int mask = 0;
        int oneBitMask = 1;
        for (short i=0; i<logicLength; i++) {
            mask = mask|oneBitMask;
            oneBitMask <<= 1;
        }
        return mask;
    }

    final int getIntValue(int objIdx) {
        return intValues[objIdx];
    }

    final void setIntValue(short nIdx, int nValue)
    {
        intValues[nIdx] = nValue;
    }

    /**
     * Same test as the String form, without the path lookup.
     */
    final boolean hasValue(Prop p)
    {
        if ((isModified(p)) ||  (hasDefval(p))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A flag's selected value is packed into valueIndex bits starting at bitShift. An integer prop
     * stores its value in intValues[valueIndex]. Unset props return the Integer default, or throw
     * NullPointerException when there is none.
     */
    final int getIntValue(Prop p) {
        switch (p.type) {
            case 2:
                if (isModified(p)) {
                    return getBits(p.bitSlot, p.bitShift, p.valueIndex);
                } else if(hasDefval(p)) {
                    return ((Integer)(p.defVal)).intValue();
                } else {
                    throw new NullPointerException();
                }
            case 4:
                if (isModified(p)) {
                    return getIntValue(p.valueIndex);
                } else if(hasDefval(p)) {
                    return ((Integer)(p.defVal)).intValue();
                } else {
                    throw new NullPointerException();
                }
            default:
                throw new IllegalArgumentException
                      ("cannot getIntValue of prop "+p.name+" in "+this.name);
        }
    }

    /**
     * Reads the flag parameter from intValues[flagIndex]. Both parameter and value are guarded by
     * the same modified bit. An unset flag falls back to the same default Integer that getIntValue
     * uses.
     */
    final int getFlagValue(Prop p) {
        switch (p.type) {
            case 2:
                if (isModified(p)) {
                    return getIntValue(p.flagIndex);
                } else if(hasDefval(p)) {
                    return ((Integer)(p.defVal)).intValue();
                }
                else {
                    throw new NullPointerException();
                }
            default:
            throw new IllegalArgumentException
                  ("cannot getFlagValue of prop "+p.name+" in "+this.name);
        }
    }

    /**
     * Extracts logicLength bits starting at bitShift from one slot. A slot of binary 101100 with
     * shift 2 and length 3 gives 1011 & 111, which is 3.
     */
    final int getBits(int slotNum, int bitShift, short logicLength) {
        int oneUnsetMask = bitMask(logicLength);
        return (bits[slotNum] >> bitShift) & oneUnsetMask;
    }

    final boolean isBitSet(int nSlot, int bitShift)
    {
        return ((getBits(nSlot, bitShift, (short)1)==0)? false : true);
    }

    /**
     * Replaces logicLength bits at bitShift and leaves the rest of the slot untouched. Extra high
     * bits of nValue are masked off. With shift 3, length 2 and value 2, bits 3 and 4 are cleared
     * and then 16 is ORed in.
     */
    final void setBits(short slotNum, byte bitShift, short logicLength, int nValue)
    {
        int mask = bitMask(logicLength);
        int bitSlot = bits[slotNum];
        bits[slotNum] = ((bitSlot & ~(mask<<bitShift))
                         | (((nValue & mask) << bitShift)));
    }

   /**
    * The value bit sits at bitShift; isModified checks the neighbouring bit first.
    */
   final boolean getBooleanValue(Prop p) {
       switch (p.type) {
           case 1:
               if (isModified(p)) {
                   return isBitSet(p.bitSlot,p.bitShift);
               } else if(hasDefval(p)) {
                    return ((Boolean)(p.defVal)).booleanValue();
                } else {
                    throw new NullPointerException();
                }
           default:
               throw new IllegalArgumentException
                     ("cannot getBooleanValue of prop "+p.name+" in "+this.name);
       }
   }


    /**
     * Stores an integer for flag, integer or toggle props and sets the modified bit. It then marks
     * the owner chain modified.
     */
    final void setIntValue(Prop p, int nValue)
    {
        switch (p.type) {
            case 2:
                {
                    FlagProp fp = (FlagProp)p;
                    if (fp.flagTbl != null) {
                        // A flag with a table accepts only values that have a keyword. Others
                        // throw before anything is stored.
                        if (fp.flagTbl.getKwd(nValue) == null) {
                            throw new IllegalArgumentException("unknown value "+nValue+" of FlagProp "+p.name+" in "+this.name);
                        }
                        setBits(p.bitSlot, p.bitShift, p.valueIndex, nValue);
                    } else {
                        // A flag without a table is on/off, so any non-zero value is stored as 1.
                        setBits(p.bitSlot, p.bitShift, p.valueIndex, (nValue==0)?0:1);
                    }
                    setModified(p);
                    break;
                }
             case 4:
                setIntValue(p.valueIndex, nValue);
                setModified(p);
                break;
             case 1:
                setBit(p.bitSlot, p.bitShift, (nValue!=0));
                setModified(p);
                break;
             default:
                throw new IllegalArgumentException
                      ("cannot set intValue on prop "+p.name+" in Obj "+this.name);
        }
        setModified();
    }

    public final void setIntValue(String key, int value) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop "+key+" in "+this.name);
        }
        getOwner(key).setIntValue(prop, value);
    }

    public final void setFlagValue(String key, int value) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop "+key+" in "+this.name);
        }
        getOwner(key).setFlagValue(prop, value);
    }
    public final void setBooleanValue(String key, String value) {
        setBooleanValue(key, (Boolean.valueOf(value).booleanValue()));
    }
    public final void setFldOwner(FieldDest owner) {
        this.fldOwner = owner;
    }
    public final void setBooleanValue(String key, boolean v) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop "+key+" in "+this.name);
        }
        getOwner(key).setBooleanValue(prop, v);
    }
    /**
     * The object's name must equal the prop name, so each object can only fill its own slot.
     * Integer and chars props take the object's same-named value instead of the object.
     */
    final void setObjValue(Prop p, Obj objVal)
    {
        if((objVal != null) && (!p.name.equals(objVal.name))) {
            throw new IllegalArgumentException("prop "+p.name+
                  " must equal with "+objVal.name+" in "+this.name);
        }
        switch (p.type) {
            case 4:
                setIntValue(p.valueIndex, objVal.getIntValue(objVal.name));
                setModified(p);
                break;
            case 8:
                setObjValue(p.valueIndex, objVal);
                setModified(p);
                break;
            case 16:
                setCharsValue(p.valueIndex, objVal.getCharsValue(objVal.name));
                setModified(p);
                break;
             default:
                throw new IllegalArgumentException
                      ("cannot add Obj "+objVal.name+" to Obj "+name);
        }
        this.setModified();
    }

    /**
     * Stores the buffer as given, without copying, and marks the prop and the owner chain
     * modified.
     */
    final void setCharsValue(Prop p, CharBuf cbVal)
    {
        switch (p.type) {
            case 16:
                setCharsValue(p.valueIndex, cbVal);
                setModified(p);
                break;
             default:
                throw new IllegalArgumentException
                      ("cannot add CharBuf "+cbVal+" to Obj "+this.name);
        }
        this.setModified();
    }

    public final void setObjValue(String propName, Obj objVal)
    {
        Prop p;
        if ((p=getProp(propName)) == null) {
            throw new IllegalArgumentException
                  ("unknown prop "+propName+" in "+this.name);
        } else {
            getOwner(propName).setObjValue(p, objVal);
        }
    }

    public final void setCharsValue(String propName, CharBuf cbVal)
    {
        Prop p = null;
        if ((p=getProp(propName)) == null) {
            throw new IllegalArgumentException
                  ("unknown prop "+propName+" in "+this.name);
        } else {
            getOwner(propName).setCharsValue(p, cbVal);
        }
    }

    public final void setCharsValue(String propName, String pcText)
    {
        setCharsValue(propName, new CharBuf(pcText));
    }

    /**
     * get the name of the current Obj
     */
    public final String getName()
    {
        return name;
    }

    final Obj getObjValue(int objIdx) {
        return objValues[objIdx];
    }

    /**
     * Attaching a non-null object makes this its owner and clears its pending flag. No modified
     * bit is touched here.
     */
    final void setObjValue(short nIdx, Obj objValue)
    {
        if (objValue != null) {
            objValue.setOwner(this);
        }
        objValues[nIdx] = objValue;
        if (objValue != null) {
            objValue.pending = false;
        }
    }

    final CharBuf getCharsValue(int objIdx) {
        return charsValues[objIdx];
    }
    final void setCharsValue(short nIdx, CharBuf cbValue)
    {
        charsValues[nIdx] = cbValue;
    }

    public void setOwner(Obj owner) {
        this.owner = owner;
    }

    public Obj getOwner() {
        return owner;
    }
    public CharBuf getText() {
        return new CharBuf();
    }
    /**
     * Printable means 7-bit ASCII from space to '~'. toRtfChars escapes anything else.
     */
    private boolean isPrintable(char c) {
        if (c >= 32 && c <= 126) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the object name joined to its hash code with '@', which toString also uses.
     */
    public String getHashName() {
        String name = getClass().getName();
        name.substring(name.lastIndexOf('.')+1);
        return this.getName()+"@"+this.hashCode();
    }

    /**
     * Renumbers the "chrfmt" object's font and colour references through the given maps. An unset
     * font takes dfcno unless dfcno is -1. Colour indices of -1, meaning no colour, are left
     * alone.
     */
    public void mapFontsAndColors(int[] colorMap, IntKeyHashtable fontMap, int dfcno) {
        Obj chrfmt = getObjValue("chrfmt");
        if (chrfmt == null) {
            return;
        } else {
            if (chrfmt.hasValue("f")) {
                chrfmt.setIntValue("f",
                ((Integer)fontMap.get(chrfmt.getIntValue("f"))).intValue());
            } else if (dfcno != -1) {
                chrfmt.setIntValue("f",dfcno);
            }
            // Colour indices are used directly as positions in colorMap, so colorMap must cover
            // every index in use.
            if (chrfmt.hasValue("cf") && chrfmt.getIntValue("cf") > -1) {
                chrfmt.setIntValue("cf", colorMap[chrfmt.getIntValue("cf")]);
            }
            if (chrfmt.hasValue("cb") && chrfmt.getIntValue("cb") > -1) {
                chrfmt.setIntValue("cb", colorMap[chrfmt.getIntValue("cb")]);
            }
       }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked ones included, leaves
        // without a throws clause. The RuntimeException return type lets callers write "throw
        // sneakyThrow(t)".
        throw (T) t;
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(Obj.class.getName());
    Obj() {
    }
    boolean isExt;
    String name = "noname";
    String mappingName = "noname";
    /**
     * Packed bit slots holding toggle values, flag values and every prop's modified bit, addressed
     * by Prop.bitSlot and bitShift.
     */
    int[] bits;
    /**
     * Integer prop values at Prop.valueIndex and flag parameters at Prop.flagIndex.
     */
    int[] intValues;
    Obj[] objValues;
    CharBuf[] charsValues;
    /**
     * Maps each prop name to its Prop. It is also read by position, which yields the names in
     * order.
     */
    HashVector props;
    /**
     * Supplies new instances for cloning and the prop that receives plain text.
     */
    ObjTmpl template;
    Obj owner = null;
    FieldDest fldOwner = null;
    /**
     * Cleared whenever the object is stored as an owner's object value. When set, setPropValue
     * re-attaches the object to its owner.
     */
    boolean pending = false;
    /**
     * Object-level flag set by setModified() and cleared by the reset methods; writeObjValue
     * checks it before writing a nested object.
     */
    boolean modified = false;
    /**
     * Sibling links used by isHead, isTail and leaf navigation.
     */
    DblLinkable next = null;
    DblLinkable prev = null;
}
