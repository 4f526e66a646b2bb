package jet.groupengine;

import java.util.Vector;

import jet.connect.Groupable;
import jet.connect.Record;
import jet.util.IntVector;

/**
 * The leaf groups of one leaf model in order. As a Groupable it fills a record with the values
 * of the groups a leaf (or a record) belongs to.
 */
public class LeafGroupList implements Groupable, Cloneable {

	LeafGroupModel model;
	Vector leafGroups = new Vector();

	public LeafGroupList(LeafGroupModel model) {
		this.model = model;
		if (model != null) model.list = this;
	}

	public LeafGroupModel getLeafModel() {
		return model;
	}

	public Vector getLeafGroups() {
		return leafGroups;
	}

	public synchronized void add(LeafGroup g) {
		leafGroups.addElement(g);
	}

	public synchronized void remove(LeafGroup g) {
		leafGroups.removeElement(g);
	}

	public int indexOf(LeafGroup g) {
		return leafGroups.indexOf(g);
	}

	public synchronized void update(int i, LeafGroup g) {
		leafGroups.setElementAt(g, i);
	}

	public int size() {
		return leafGroups.size();
	}

	/** A copy with its own list of the same leaf groups. */
	public Object clone() {
		LeafGroupList l = new LeafGroupList(null);
		l.model = model;
		l.leafGroups = (Vector)leafGroups.clone();
		return l;
	}

	/** Fills the record with the values of leaf group groupIndex and every group above it. */
	public void getValues(int groupIndex, Record r) {
		if (groupIndex < 0 || groupIndex >= leafGroups.size()) return;
		((LeafGroup)leafGroups.elementAt(groupIndex)).restoreRecordChain(r);
	}

	/** Fills the record with the values of the groups its row belongs to. */
	public void getValuesByRecordNumber(Record r) {
		int row = r.getRecordIndex();
		for (int i = 0; i < leafGroups.size(); i++) {
			LeafGroup g = (LeafGroup)leafGroups.elementAt(i);
			IntVector idx = g.getRecordIndexs();
			if (idx != null && idx.indexOf(row) >= 0) {
				g.restoreRecordChain(r);
				return;
			}
		}
	}
}
