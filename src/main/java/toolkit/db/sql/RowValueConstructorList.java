/*
 * Holds the elements of a comma separated list in written order and renders, joins and checks them
 * element by element.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
 * A comma separated list of row value constructor elements.
 */
public class RowValueConstructorList {
	Vector elements = new Vector();

	public void addElement(RowValueConstructorElement e) {
		elements.addElement(e);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(((RowValueConstructorElement) elements.elementAt(i)).toString());
		}
		return sb.toString();
	}

	public String toFmlString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(((RowValueConstructorElement) elements.elementAt(i)).toFmlString());
		}
		return sb.toString();
	}

	public boolean isLocal(NameFinder nf) {
		boolean local = false;
		// Every element is visited with no early exit, so each one's names are resolved even after
		// one is found local; an empty list is not local.
		for (int i = 0; i < elements.size(); i++)
			local |= ((RowValueConstructorElement) elements.elementAt(i)).isLocal(nf);
		return local;
	}
}
