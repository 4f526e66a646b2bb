/*
 * Collects a run of child objects that share one name. addProp puts each child whose name matches
 * subObjName into subObjs, sets this vector as its owner and marks the vector modified; any other
 * object goes to Obj.addProp. toRTF writes only the collected children, in the order they were
 * added, and deepClone refills the copy by adding deep clones of them.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.ObjBuf;

/**
 * 一群有相同属性的属性
 */
public class ObjVect  extends Obj
                       implements Vect {
    /**
     * Name a child must match in addProp to join subObjs rather than the ordinary properties.
     */
    String subObjName;
    ObjBuf subObjs = new ObjBuf();
    private static JRLogger logger =
            (JRLogger) JRLogger.getLogger(
            ObjVect.class.getName()
            );

    public ObjBuf getSubObjs() {
        return subObjs;
    }
    ObjVect() { }
    public final Obj getSubProp(int num)  {
        return (Obj)subObjs.objAt(num);
    }
    public void addProp(Obj obj)  {
        if (obj.isObj(subObjName)) {
            subObjs.add(obj);
            obj.setOwner(this);
            setModified();
        } else {
            super.addProp(obj);
        }
    }
    public final int size()  {
        return subObjs.size();
    }

    public void toRTF(DataOutputStream dos) throws IOException {
        for (int i=0; i<size(); i++) {
            ((Obj)subObjs.objAt(i)).toRTF(dos);
        }
    }

    public Obj deepClone(DLLBufable buf, boolean copyExtField) {

        // The superclass clone is cast to ObjVect, and its child list is then filled through
        // addProp. A cloned child therefore joins the copy's subObjs only when the copy's
        // subObjName matches its name.
        Obj obj = super.deepClone(buf, copyExtField);
        ObjVect objv = (ObjVect)obj;
        for (int i=0; i<size(); i++) {
            objv.addProp(getSubProp(i).deepClone());
        }
        return objv;
    }

    public void dump(int level, boolean hexDump) {
    }

    public String getSubObjName() {
        return subObjName;
    }
    public void setSubObjName(String n) {
        subObjName = n;
    }

}
