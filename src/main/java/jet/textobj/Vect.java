package jet.textobj;

import jet.util.ObjBuf;

/**
 * An object that keeps a list of sub objects of one kind (a font table, a colour table).
 */
public interface Vect {
    public ObjBuf getSubObjs();
    public Obj getSubProp(int i);
    public void addProp(Obj obj);
    public int size();
    public String getSubObjName();
}
