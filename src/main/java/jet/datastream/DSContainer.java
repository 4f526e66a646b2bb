/*
 * Keeps an ordered list of child results and makes itself the parent of each child that is added
 * or read. Painting gives each visible child a graphics context moved to and clipped by that
 * child's bounds. After the inherited properties, a container writes its child count, then for
 * each child a class name and the child's own data. childrenLength must give exactly the bytes
 * that writeChildren writes. dup gives the copy its own list holding the same child objects.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * A visible result that holds child results. Children are written after the container's own
 * properties: their count, then each one's class name and data.
 */
public class DSContainer extends JRVisiableResult implements DSContainable {

	protected Vector children = new Vector();

	public void add(JRObjectResult obj) {
		// A null child is dropped, so add never puts null into the list.
		if (obj == null) return;
		children.addElement(obj);
		obj.setParent(this);
	}

	public void remove(JRObjectResult obj) {
		// The parent is cleared only when the object was in this list and still points here, so an
		// object already moved to another container keeps that parent.
		if (children.removeElement(obj) && obj.getParent() == this)
			obj.setParent(null);
	}

	public void removeAll() {
		children.removeAllElements();
	}

	public Vector getChildren() {
		return children;
	}

	public JRObjectResult getObject(int i) {
		return (JRObjectResult)children.elementAt(i);
	}

	public int size() {
		return children.size();
	}

	public int getInnerWidth() {
		return width;
	}

	public int getInnerHeight() {
		return height;
	}

	/** Paints the children, each moved to its own place. */
	public void paint(Graphics g) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (!(o instanceof JRVisiableResult)) continue;
			JRVisiableResult r = (JRVisiableResult)o;
			Rectangle b = r.getBounds();
			// The derived context puts the origin at the child's corner and clips to its size, and
			// the finally block disposes it even when the child's paint throws.
			Graphics g2 = g.create(b.x, b.y, b.width, b.height);
			try {
				r.paint(g2);
			} finally {
				g2.dispose();
			}
		}
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException {
		super.readProperties(in, ds);
		readChildren(in, ds);
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		writeChildren(out);
	}

	protected int propLength() {
		return super.propLength() + childrenLength();
	}

	void readChildren(DataInput in, DSDataStreamable ds) throws IOException {
		// The list is replaced, not added to, so reading again does not duplicate children.
		children = new Vector();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			JRObjectResult obj = JRObjectResult.create(in.readUTF());
			// The parent is set before the child's read runs.
			obj.setParent(this);
			obj.read(in, ds);
			children.addElement(obj);
		}
	}

	void writeChildren(DataOutput out) throws IOException {
		out.writeInt(children.size());
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult obj = (JRObjectResult)children.elementAt(i);
			out.writeUTF(JRObjectResult.streamClassName(obj));
			obj.write(out);
		}
	}

	int childrenLength() {
		// The 4 bytes are the count int; each child adds a 2-byte UTF length, the encoded name and
		// its own length, e.g. a 10-byte name and a 30-byte child give 4+2+10+30=46.
		int len = 4;
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult obj = (JRObjectResult)children.elementAt(i);
			len += 2 + UTFLength(JRObjectResult.streamClassName(obj)) + obj.length();
		}
		return len;
	}

	/** Copies the container with its own list holding the same children. */
	public DSContainer dup(DSContainer obj) {
		super.dup(obj);
		// Vector.clone makes a new list of the same child objects, whose parent stays the original
		// container.
		obj.children = (Vector)children.clone();
		return obj;
	}

	public Object clone() {
		return dup(new DSContainer());
	}
}
