/*
 * A node that keeps an ordered list of child Obj nodes in a DLLBuf and forwards list operations to
 * that buffer; the add, append and insert(link) forms also record this node as the owner of the
 * node they receive. Children are written to RTF and HTML in list order. A deep clone copies this
 * node and then clones every child into the copy. split cuts the list at a child and places the
 * cut-off part in a new sibling right after this node in its owner.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * The text object holding a list of child texts.
 */
public class TextObj extends Obj implements DLLBufable {
    /**
     * The buffer to store all the texts
     */
    DLLBuf texts = new DLLBuf ();

    public void removeAll () {
	texts.removeAll ();
    }

    public Object objAt (int idx) {
	return texts.objAt (idx);
    }

    public void add(DblLinkable link) {
	texts.add(link);
	((Obj) link).setOwner (this);
    }

    public Vector getInspChildren(){
	Vector vec = new Vector();
	for (int i = 0; i < texts.size (); i++){
	    vec.addElement (texts.objAt (i));
	}
	return vec;
    }

    public void verify() {}

    public void insert(DblLinkable _this,DblLinkable link) {
	texts.insert(_this, link);
	((Obj) _this).setOwner (this);
    }

    public void insert(DblLinkable link) {
	texts.insert(link);
	((Obj) link).setOwner (this);
    }

    public void insert(DblLinkable link, int idx) {
	texts.insert (link, idx);
	((Obj) link).setOwner (this);
    }

    public int size () {
	return texts.size ();
    }

    public void replace (DblLinkable oldLink, DblLinkable newLink) {
	texts.replace (oldLink, newLink);
	((Obj)oldLink).setOwner (this);
    }


    /**
     * Writes the attributes and then the children, without a surrounding group.
     */
    public void toRTF (DataOutputStream out) throws IOException {
	writeProps (out);
	writeChildren (out);
    }

    /**
     * Returns the index of the given object in the texts.
     */
    public int indexOf (Object o) {
        return texts.indexOf (o);
    }

    public int indexOf (Object o, int index) {
	return texts.indexOf (o, index);
    }

    public void copyTextsTo (TextObj dest, boolean cloneTextOnly) {
	Obj obj;

	for (int i = 0; i < texts.size (); i++) {
	    obj = (Obj)texts.objAt (i);
	    obj.deepClone (dest, cloneTextOnly);
	}
    }

    /**
     * Splitting at the head would leave this node empty, so nothing is split and null is returned.
     */
    public Obj split (DblLinkable link) {
        if (link == texts.getHead ())
            return null;

	DLLBuf newBuf = texts.split (link);
	// The shallow clone takes over the buffer returned by DLLBuf.split, so the children in that
	// buffer move to the new node, which is appended directly after this node when there is an
	// owner.
	TextObj node = (TextObj)shallowClone ();
     	 node.texts = newBuf;
        if (owner != null)
            ((DLLBufable)owner).append  (node, this);
        return node;
    }


    /**
     * check whether there are any texts added to this link list
     */
    public boolean isAdded() {
	// Depends on the current contents, so it turns false again once every child is removed.
	return !texts.isEmpty ();
    }


    /**
     * The copy is passed as the owner argument to each child's deepClone, so the children are
     * cloned in list order.
     */
    public Obj deepClone(DLLBufable own, boolean cloneTextOnly) {
	TextObj obj = (TextObj) super.deepClone (own, cloneTextOnly);
	copyTextsTo (obj, cloneTextOnly);

	return obj;
    }

    /**
     * Writes the RTF of each child text.
     */
    void writeChildren(DataOutputStream out) {
	try {
	    Obj obj = (Obj) getHead ();

	    while (obj != null) {
		obj.toRTF(out);
		obj = (Obj) obj.getNext ();
	    }
	} catch (Throwable t) {
	    // The exception, such as an IOException from a child's toRTF, propagates unchanged and
	    // unwrapped even though this method declares no checked exceptions.
	    throw rethrow (t);
	}
    }
    public void dumpLink () {
        // The string is built only when debug logging is on. With children A, B, C it reads "Head
        // --> A:hash <==> B:hash <==> C:hash <==> ". With no children, head and tail are both
        // null, so the loop is skipped and "NULL" is appended.
        if (logger.isDebugEnabled ()) {
	    Obj tmp = (Obj)getHead ();
	    String debugStr = "";

	    debugStr = debugStr + this.getName () + hashCode () + " Children Link:";
	    debugStr = debugStr + "    Head --> ";
	    for (; tmp != getTail (); tmp = (Obj)tmp.getNext ()) {
	        if (tmp == null)
	            break;
	        if (tmp != getTail ())
	            debugStr = debugStr + tmp.name + ":" + tmp.hashCode () + " <==> ";
	    }

	    if (tmp != null)
	       debugStr = debugStr + tmp.name + ":" + tmp.hashCode () + " <==> ";
	    else
	        debugStr = debugStr + "NULL";
	    logger.debug (debugStr);
        }
    }

    public void dump (int depth, boolean last) {
	super.dump (depth, last);
	for (int i = 0; i < texts.size (); i++)
	    ((Obj)texts.objAt (i)).dump (depth + 1, last);
    }

    /**
     * The data
     */
    public DLLBuf getTexts() {
	return texts;
    }

    public boolean isEmpty () {
	return texts.isEmpty ();
    }

    public DblLinkable getHead () {
	return texts.getHead ();
    }

    public DblLinkable getTail () {
	return texts.getTail ();
    }

    public void append (DblLinkable link, DblLinkable prev) {
	texts.append (link, prev);
	((Obj)link).setOwner (this);
    }

    public void append (DblLinkable link) {
	texts.append (link);
	((Obj)link).setOwner (this);
    }

    public void writeHTML (PrintWriter out) {
	Obj obj = (Obj) getHead (), last = (Obj) getTail ();

	// The tail is excluded from the loop and written after it. For an empty list, head and tail
	// are both null, so nothing is written.
	while (obj != last) {
	    obj.writeHTML (out);
	    obj = (Obj) obj.getNext ();
	}

	if (last != null)
	    last.writeHTML (out);
    }
    public void remove (DblLinkable link) {
	remove (link, false);
    }

    /**
     * With concatted true, removing the last child also removes this node from its owner, again
     * with concatted true, so empty ancestors can be removed in turn.
     */
    public void remove (DblLinkable link, boolean concatted) {
	texts.remove (link);
	if (concatted && isEmpty () && getOwner () != null)
	    ((DLLBufable)getOwner ()).remove (this, true);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
	// T is inferred as RuntimeException at the call site, so the compiler needs no throws clause.
	// The cast is erased at run time and does not check the type.
	throw (T) thrown;
    }

    /**
     * Define a static logger variable so that it references the
     * Logger instance named by the String parameter.
     */
    static private JRLogger logger = (JRLogger) JRLogger.getLogger (TextObj.class.getName ());
}
