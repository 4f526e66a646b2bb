package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The Destination text object. this TextObj serves as a text destination to
 * the predefine destinations in RTF like:<br>
 * {\*\header ... }<br>
 * {\*\footnote ... }<br>
 * {\header ... }<br>
 * etc ...<br>
 * As well, every text objects other than the Document object has a TextDest as
 * its superclass, because they all have the common features below:<br>
 * <ul>
 * <li> Every var declared in the control word will go to it's own owner<br>
 * <li> Every text group will be contained in the destination logically.<br>
 * <li> Physically, the text group will be in the whole text group list in the
 * Document object.<br>
 * </ul>
 */
public class TextDest extends Dest implements DLLBufable {
    /**
     * Set once a text has been added through add()
     */
    boolean added = false;

    /**
     * The version of this destination, default is 10;
     */
    protected int version = 10;

    /**
     * The buffer to store all the texts
     */
    DLLBuf texts = new DLLBuf ();

    /**
     * the buffer to store all the frames other than the buffer "texts"
     */
    DLLBuf frames = new DLLBuf ();
    public void removeAll () {
	texts.removeAll ();
    }

    public Object objAt (int idx) {
	return texts.objAt (idx);
    }

    /**
     * The flag is never cleared, so it stays true even after every text has been removed.
     * TextObj.isAdded checks the buffer instead.
     */
    public void add(DblLinkable link) {
	texts.add(link);
	((Obj) link).setOwner (this);
	added = true;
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
     * Writes this destination as an RTF group.
     */
    public void toRTF(DataOutputStream out) throws IOException {
	// Writes the opening brace, then "\*" for an extension destination, then the control word with
	// the version appended directly. With the default version 10, the word ends in "10".
	out.write('{');
	if (isExt)
	    out.writeBytes ("\\*");
	out.write('\\');
	out.writeBytes (getName () + version);
	writeProps(out);
	writeChildren(out);
	out.write('}');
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

    void copyTextsTo (TextDest dest, boolean cloneTextOnly) {
	Obj obj;

	// Each child is cloned in list order, with dest passed as the owner of the clone.
	for (int i = 0; i < texts.size (); i++) {
	    obj = (Obj)texts.objAt (i);
	    obj.deepClone (dest, cloneTextOnly);
	}

	for (int i = 0; i < frames.size (); i++) {}
    }


    public DLLBuf split (DblLinkable link) {
	return texts.split (link);
    }


    /**
     * check whether any text was added through add()
     */
    public boolean isAdded() {
	return added;
    }


    /**
     * The version is copied before the children are cloned into the new destination.
     */
    public Obj deepClone(DLLBufable own, boolean cloneTextOnly) {
	TextDest dest = (TextDest) super.deepClone (own, cloneTextOnly);

	dest.version = this.version;

	copyTextsTo (dest, cloneTextOnly);

	return dest;
    }

    /**
     * Writes the RTF of each child text.
     */
    void writeChildren(DataOutputStream out) {
	// Any exception from a child, including IOException, is rethrown unchanged, even though this
	// method declares no checked exceptions.
	try {
	    Obj obj = (Obj) getHead ();

	    while (obj != null) {
		obj.toRTF(out);
		obj = (Obj) obj.getNext ();
	    }
	} catch (Throwable t) {
	    throw rethrow (t);
	}
    }

    public void dump (int depth, boolean last) {
	super.dump (depth, last);
	for (int i = 0; i < texts.size (); i++)
	    ((Obj)texts.objAt (i)).dump (depth+1, last);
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

    /**
     * Every text before the tail is written in the loop, and the tail is written after it. The
     * null check stops the loop if the chain ends before reaching the tail.
     */
    public void writeHTML (PrintWriter out) {
	Obj obj = (Obj) getHead (), last = (Obj) getTail ();

	while (obj != null && obj != last) {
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
     * With concatted true, a removal that empties this destination also removes it from its owner,
     * and the cascade continues upward. The owner must implement DLLBufable.
     */
    public void remove (DblLinkable link, boolean concatted) {
	texts.remove (link);
	if (concatted && isEmpty () && getOwner () != null)
	    ((DLLBufable)getOwner ()).remove (this, true);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T {
	// The cast is erased, so the original throwable is thrown as it is. The return type only lets
	// callers write "throw rethrow(t)".
	throw (T) thrown;
    }
}
