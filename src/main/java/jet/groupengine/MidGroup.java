package jet.groupengine;

import java.util.Vector;

import jet.connect.Record;
import jet.util.Containable;
import jet.util.QuickSortableNode;
import jet.util.TreeIterater;

/**
 * A group that holds groups of the next level (its subgroups) instead of records. Peeking walks
 * into the subgroups; the records of a mid group are those of its leaves.
 */
public class MidGroup extends Group implements Containable {

	Vector subgroups = new Vector();

	public MidGroup(GroupModel model) {
		super(model);
	}

	public Vector getSubgroups() {
		return subgroups;
	}

	/** The subgroups, for walking the group tree (TreeIterater). */
	public Vector getChildren() {
		return subgroups;
	}

	public synchronized void addSubGroup(Group g) {
		subgroups.addElement(g);
		g.setPrevGroup(this);
		notifyAll();
	}

	public synchronized void remove(Group g) {
		subgroups.removeElement(g);
	}

	public void remove(LeafGroup g) {
		remove((Group)g);
	}

	public void remove(MidGroup g) {
		remove((Group)g);
	}

	public int size() {
		return subgroups.size();
	}

	/** The subgroup at i, or a GroupEnd past the last. */
	public Object peek(int i) {
		if (i < subgroups.size()) return subgroups.elementAt(i);
		return new GroupEnd();
	}

	/** The same for branch h. */
	public Object peek(int i, int h) {
		Group g = get(h);
		if (g != this) return g.peek(i, h);
		return peek(i);
	}

	/** Waits for the first subgroup and reads its first record. */
	public synchronized void peekFirstRecord(Record rec) {
		while (subgroups.size() == 0 && !broken) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		if (subgroups.size() > 0) ((Group)subgroups.firstElement()).peekFirstRecord(rec);
	}

	Group peekFirstRecord(Record rec, int h) {
		Group g = get(h);
		if (g != this) return g.peekFirstRecord(rec, h);
		if (subgroups.size() == 0) return null;
		return ((Group)subgroups.firstElement()).peekFirstRecord(rec, h);
	}

	public synchronized void peekLastRecord(Record rec) {
		while (subgroups.size() == 0 && !broken) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		if (subgroups.size() > 0) ((Group)subgroups.lastElement()).peekLastRecord(rec);
	}

	Group peekLastRecord(Record rec, int h) {
		Group g = get(h);
		if (g != this) return g.peekLastRecord(rec, h);
		if (subgroups.size() == 0) return null;
		return ((Group)subgroups.lastElement()).peekLastRecord(rec, h);
	}

	public LeafGroup peekFirstLeafGroup() {
		if (subgroups.size() == 0) return null;
		return ((Group)subgroups.firstElement()).peekFirstLeafGroup();
	}

	/** Subgroups sort by their sort value. */
	public QuickSortableNode nodeAt(int i) {
		return (QuickSortableNode)((Group)subgroups.elementAt(i)).getSortValue();
	}

	public void swap(int i, int j) {
		Object o = subgroups.elementAt(i);
		subgroups.setElementAt(subgroups.elementAt(j), i);
		subgroups.setElementAt(o, j);
	}

	public boolean sortComplete(int from, int len) {
		return true;
	}

	/** Copies the group with the same subgroups. */
	public Group dup() {
		MidGroup g = new MidGroup(model);
		g.subgroups = subgroups;
		copy(g);
		return g;
	}

	/** Copies the group and, below it, every subgroup. */
	public Group deepDup() {
		MidGroup g = (MidGroup)dup();
		g.subgroups = new Vector();
		for (int i = 0; i < subgroups.size(); i++)
			g.addSubGroup(((Group)subgroups.elementAt(i)).deepDup());
		return g;
	}

	/**
	 * Sums the record into this group, then hands it to the subgroup of its value, made (and put
	 * last, or in its place by value when this level is sorted here) when there is none. A
	 * subgroup made without a record takes the value of the first one. When the server sorts, a
	 * new value ends the last subgroup.
	 */
	public void grouping(Record rec) {
		super.grouping(rec);
		subgroup(rec).grouping(rec);
	}

	public void grouping(Record rec, int level) {
		super.grouping(rec, level);
		subgroup(rec).grouping(rec, level);
	}

	synchronized Group subgroup(Record rec) {
		GroupModel next = model.nextGroupModel();
		Group last = subgroups.size() == 0 ? null : (Group)subgroups.lastElement();
		if (last != null && last.groupValue == null) {
			last.setGroupValue(rec);
			return last;
		}
		if (last != null) {
			if (last.compare(rec) == 0)
				return last;
			if (next.sortByServer)
				last.breaking();
			else
				for (int i = subgroups.size() - 2; i >= 0; i--) {
					Group g = (Group)subgroups.elementAt(i);
					if (g.compare(rec) == 0)
						return g;
				}
		}
		last = next.createGroup(this, rec);
		addSubGroup(last);
		if (!next.sortByServer && (next.orderValue == GroupModel.ASCENDING || next.orderValue == GroupModel.DESCENDING)) {
			// sorted here, not by the server: the new subgroup goes before the first one it precedes
			int i = 0;
			for (; i < subgroups.size() - 1; i++) {
				int c = ((Group)subgroups.elementAt(i)).compare(rec);
				if (next.orderValue == GroupModel.ASCENDING ? c > 0 : c < 0)
					break;
			}
			subgroups.removeElement(last);
			subgroups.insertElementAt(last, i);
		}
		return last;
	}

	/**
	 * Breaks the subgroups, sorts them when this level sorts its groups, keeps the top N of them,
	 * then breaks this group.
	 */
	public void breaking() {
		if (!broken) {
			for (int i = 0; i < subgroups.size(); i++)
				((Group)subgroups.elementAt(i)).breaking();
			if (sortNeeded() && subgroups.size() > 0)
				sortGroup();
			if (model.topN != -1 && subgroups.size() > model.topN)
				keepTopN();
			markBroken();
		}
		super.breaking();
	}

	/**
	 * Drops the subgroups after the first topN (and their leaves from the leaf lists); with an
	 * others name their records go to one more subgroup of that name.
	 */
	void keepTopN() {
		Group others = null;
		Record rec = model.getRecordModel().createRecord();
		while (subgroups.size() > model.topN) {
			Group g = (Group)subgroups.remove(model.topN);
			TreeIterater it = new TreeIterater(g, false, true);
			for (Object o; (o = it.next()) != null; )
				if (o instanceof LeafGroup)
					((LeafGroupModel)((LeafGroup)o).model).list.remove((LeafGroup)o);
			int[] rows = model.otherName == null ? new int[0] : g.allRecords();
			for (int i = 0; i < rows.length; i++) {
				rec.setRecordIndex(rows[i]);
				rec.refresh(true);
				if (others == null)
					others = model.next.createSpecGroup(this, rec);
				others.grouping(rec);
			}
		}
		if (others != null) {
			addSubGroup(others);
			others.breaking();
		}
	}
}
