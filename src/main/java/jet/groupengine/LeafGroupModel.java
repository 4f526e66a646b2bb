package jet.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;

/**
 * The model of the innermost group level: its groups hold the record indexes. It keeps the list
 * of its leaf groups, two records to read rows with (one for walking the groups from outside, one
 * for sorting inside a leaf) and the group model records are sorted by within a leaf.
 */
public class LeafGroupModel extends GroupModel {

	LeafGroupList list;
	Record outerRecord;
	Record innerRecord;
	GroupModel sortGroupInLeaf;

	public LeafGroupModel(DbColDesc groupByFld, DbColDesc specFld, GroupModel prev, int groupIndex, int topN,
			int orderValue, int reOrder, String otherName) {
		super(groupByFld, specFld, prev, groupIndex, topN, orderValue, reOrder, otherName);
	}

	public LeafGroupModel(DbColDesc groupByFld, GroupModel prev, int groupIndex, int orderValue) {
		super(groupByFld, prev, groupIndex, orderValue);
	}

	/** Sets the record model of this leaf only; the records to read rows with are made anew. */
	public void setRecordModel(DbRecordModel mdl) {
		recordModel = mdl;
		outerRecord = null;
		innerRecord = null;
	}

	/** The model records are sorted by within a leaf reads the same buffer (set before or after it). */
	public void setDataBuffer(DataBuffer buffer) {
		super.setDataBuffer(buffer);
		if (sortGroupInLeaf != null)
			sortGroupInLeaf.setDataBuffer(buffer);
	}

	public Record getTempRecordForOuter() {
		if (outerRecord == null && recordModel != null)
			outerRecord = recordModel.createRecord();
		return outerRecord;
	}

	public Record getTempRecordForInner() {
		if (innerRecord == null && recordModel != null)
			innerRecord = recordModel.createRecord();
		return innerRecord;
	}

	public void setList(LeafGroupList list) {
		this.list = list;
	}

	public LeafGroupList getList() {
		return list;
	}

	public GroupModel getSortGroupInLeaf() {
		return sortGroupInLeaf;
	}

	public void setSortGroupInLeaf(GroupModel m) {
		sortGroupInLeaf = m;
		if (m != null && buffer != null)
			m.setDataBuffer(buffer);
	}

	/**
	 * Takes this branch out of the model tree: the first model of the branch is dropped from the
	 * siblings of its level. When that first model is the root, the next sibling becomes the root
	 * and is returned; otherwise null.
	 */
	public GroupModel removeSelf(GroupModel root) {
		GroupModel first = this;
		while (first.prev != null && first.prev.next == first && first.getSiblings() == null)
			first = first.prev;
		Vector sib = first.getSiblings();
		if (sib == null) return null;
		int idx = sib.indexOf(first);
		if (idx < 0) return null;
		if (idx == 0 && first == root) {
			return root.removeMain();
		}
		sib.removeElementAt(idx);
		if (first.branchNames != null && idx < first.branchNames.size())
			first.branchNames.removeElementAt(idx);
		return null;
	}
}
