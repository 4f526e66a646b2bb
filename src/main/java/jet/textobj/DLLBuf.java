/*
 * Pairs a doubly linked list with an ObjBuf index array holding the same elements in the same
 * order, so callers get both neighbor links and lookup by position. Each mutator applies its
 * change to both structures, keeping objAt and the list order in step.
 */
package jet.textobj;

import jet.util.ObjBuf;

/**
 ** 双链表及其相对索引缓存数组
 */
public class DLLBuf {

    DblLinkedList list;     //store data
    ObjBuf objBuf;          //data to index mapping, synchronized through method

    public DLLBuf() {
        list = new DblLinkedList();
        objBuf = new ObjBuf();
    }

    public void removeAll(){
        objBuf.removeAll();
        list.removeAll();
    }
    ///////////////////////////////////////////////////////////////
    public Object objAt(int index) {
        return objBuf.objAt(index);
    }

    public void add(DblLinkable t) {
        append(t);
    }

    public void verify()  {
        list.verify();
    }



    public void insert(DblLinkable t, DblLinkable pos) {
        // The position index is read from objBuf before either structure changes.
        objBuf.insert(t, objBuf.indexOf(pos));
        list.insert(t, pos);
    }

    //insert at head
    public void insert(DblLinkable t) {
        objBuf.insert(t);
        list.insert(t);
    }

    public void insert(DblLinkable t, int pos) {
        // A pos equal to size appends. Otherwise the current element at pos is read before
        // objBuf.insert shifts it, and t goes in front of it in both structures.
        if (pos == objBuf.size()) {
            add(t);
            return;
        }
        DblLinkable nOld = (DblLinkable)objBuf.objAt(pos);
        list.insert(t,nOld);
        objBuf.insert(t,pos);
    }

    public int size() {
        return objBuf.size();
    }

    public void replace(DblLinkable nNew, DblLinkable nOld) {
        list.replace(nNew, nOld);
        objBuf.replace(nNew,objBuf.indexOf(nOld));
    }

    public void replace(DblLinkable nNew, int posOld) {
        // The old element is fetched from objBuf before objBuf replaces it.
        list.replace(nNew, (DblLinkable)objBuf.objAt(posOld));
        objBuf.replace(nNew,posOld);
    }

    public int indexOf(Object o) {
        return objBuf.indexOf(o);
    }

    public int indexOf(Object o, int index) {
        return objBuf.indexOf(o,index);
    }

    public DLLBuf split(DblLinkable cutNew) {
        // Cuts both structures at cutNew; the returned buffer holds cutNew and everything after
        // it, while this buffer keeps the rest.
        ObjBuf bufNew = objBuf.split(objBuf.indexOf(cutNew));
        DblLinkedList chainNew = list.split(cutNew);
        DLLBuf rtfNew = new DLLBuf();
        rtfNew.list = chainNew;
        rtfNew.objBuf = bufNew;
        return rtfNew;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
    public DblLinkable getHead() {
        return list.getHead();
    }
    public DblLinkable getTail() {
        return list.getTail();
    }
    public void append(DblLinkable o, DblLinkable pos) {
        objBuf.append(o, objBuf.indexOf(pos));
        list.append(o,pos);
    }
    public void append(DblLinkable o) {
        objBuf.append(o);
        list.append(o);
    }
    public void remove(DblLinkable o) {
        objBuf.remove(objBuf.indexOf(o));  //indexOf cost
        list.remove(o);
    }
}
