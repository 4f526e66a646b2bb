/*
 * Wraps one object from the text object model, together with the RTF destination it came from, as
 * a node that an inspector can browse and edit. Nested objects, array elements and list children
 * are each wrapped in a new InspObj that carries the same rtfDest, so every prop value read or
 * written anywhere in the tree is converted through that one destination. The child list and the
 * visible prop-name list are built on first request and then cached, so later changes to the
 * wrapped object do not show up in them.
 */
package jet.util;

import java.util.Vector;

import jet.textobj.DLLBufable;
import jet.textobj.DblLinkable;
import jet.textobj.DocObj;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.Prop;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;

public class InspObj implements InspectableObj {
    /**
     * Filled on the first getInspChildren call and reused afterwards; it stays null while there
     * are no children.
     */
    Vector children;
    /**
     * Filled on the first getInspPropNames call and reused afterwards.
     */
    Vector propNames;
    Obj	   obj;
    RtfDest rtfDest;

    public String getInspPropMappingName(String propName) {
	return obj.getProp(propName).getMappingName();
    }

    public InspectableObj getInspNodeValue(String propName) {
	Obj objValue = obj.getObjValue(propName);
	// A prop that holds no object value cannot be shown as a node.
	if (objValue == null)
	    throw new RuntimeException();
	return new InspObj(objValue, rtfDest);
    }

    public Vector getInspArrayValue(String propName) {
	if (!(obj.getObjValue(propName) instanceof Vect))
	    throw new RuntimeException();
	ObjBuf subObjs = ((Vect)obj.getObjValue(propName)).getSubObjs();
	Vector v = null;
	int size = subObjs.size();
	// An empty array yields null rather than an empty Vector.
	if (size > 0) {
	    v = new Vector();
	    for (int count = 0; count < size; count++)
		v.addElement(new InspObj((Obj)subObjs.objAt(count), rtfDest));
	    return v;
	}
	return v;
    }

    public static InspectableObj buildFromRtf(RtfDest rtf) {
	// Expects a document whose head is a DocObj, whose head is a SecObj, and so on down to a
	// character object; any other type fails the cast. The new "insp" object takes the formats of
	// that first document, paragraph and character.
	Obj insp = ObjTmpl.makeInst("insp");
	DocObj doc = (DocObj)rtf.getHead();
	SecObj sec = (SecObj)doc.getHead();
	ParObj par = (ParObj)sec.getHead();
	Obj chr = (Obj)par.getHead();
	
	insp.setIntValue("deff", rtf.getIntValue("deff"));
	doc.getObjValue("docfmt").copyPropsTo(insp.getObjValue("docfmt"));
	par.getObjValue("parfmt").copyPropsTo(insp.getObjValue("parfmt"));
	chr.getObjValue("chrfmt").copyPropsTo(insp.getObjValue("chrfmt"));
	return new InspObj(insp, rtf);
    }

    public Vector getInspChildren() {
	// Objects that are not list containers, and empty containers, both return null.
	if ((children == null) && (obj instanceof DLLBufable)) {
	    if (!((DLLBufable)obj).isEmpty()) {
		children = new Vector();
		DblLinkable child = ((DLLBufable)obj).getHead();
		do {
		    children.addElement(new InspObj((Obj)child, rtfDest));
		} while (((child = child.getNext()) != null));
	    }
	}
	return children;
    }

    public InspObj(Obj obj, RtfDest rtfDest) {
	this.obj = obj;
	this.rtfDest = rtfDest;
    }

    public Vector getInspPropListItems(String propName) {
	return obj.getProp(propName).getListItems();
    }

    public Vector getInspPropNames() {
	if (propNames == null) {
	    propNames = new Vector();

	    HashVector props = obj.getProps();
	    for (int count = 0; count < props.size(); count++) {
		Prop prop = (Prop)props.objAt(count);
		// Only props whose show type is positive are listed; all others stay hidden from the
		// inspector.
		if (prop.getShowType() > 0)
		    propNames.addElement(prop.getName());
	    }
	}
	return propNames;
    }

    public String getInspName() { return obj.getName(); }
    
    public int getInspPropType(String propName) {
	return obj.getProp(propName).getInspType();
    }

    public Obj getObj() { return obj; }

    public String getInspPropValue(String propName) {
	return obj.getPropValue(propName, rtfDest);
    }


    public boolean setInspPropValue(String propName, String value) {
	// An empty name or value is rejected without touching the object, and the false result reports
	// it.
	if ((value.length() >= 1) && (propName.length() >= 1)) {
	    obj.setPropValue(propName, value, rtfDest);
	    return true;
	}
	return false;
    }

    public String getInspMappingName() {
	return obj.getMappingName();
    }
}
