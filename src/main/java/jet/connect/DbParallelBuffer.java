/*
 * Keeps one child DbBuffer per branch record model taken from the parent model's getAllRM table,
 * with the branch name at position i in branches naming buffers[i]. Lookups by branch name, field
 * name, column descriptor or record model all return that shared position, and addRecord routes a
 * record to the matching child. Settings such as page count and records per page go to every
 * child, and getRecords sums their counts. clone rebuilds the same branch order and copies each
 * child's records across.
 */
package jet.connect;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DbParallelBuffer extends DbBuffer {
	/**
	 * Parallel to buffers: each constructor appends a name here and fills buffers at the same
	 * index in one loop step, so the two must stay aligned.
	 */
	Vector branches = new Vector();
	DbBuffer[] buffers;

	/**
	 * Holds 0..count-1, one per child buffer, so its length equals buffers.length.
	 */
	int[] allIndex;

	public void setNeedWaitFetch(boolean b) {
		int size = buffers.length;
		for (int i = 0; i < size; i++) {
			buffers[i].setNeedWaitFetch(b);
		}
	}

	/**
	 * 返回含有指定字段的buffer,未找到时返回第一个buffer
	 */
	public DbBuffer getBufferByField(String sField) {
		int index = getIndexByField(sField);
		// A miss returns buffers[0] rather than null, so callers cannot tell it apart from a hit
		// on the first branch.
		if (index == -1) {
			return buffers[0];
		}

		return buffers[index];
	}

	/**
	 * 返回含有指定字段名称的brach的索引值
	 */
	public int getIndexByField(String sFieldName, String branch) {
		int count = branches.size();

		for (int i = 0; i < count; i++) {
			String branchName = (String) branches.elementAt(i);
			if (buffers[i].recordModel.hasName(sFieldName)) {
				// A null branch accepts any buffer; otherwise the branch must match exactly or be
				// a parent, e.g. branch "a" accepts "a" and "a.b" but not "ab".
				if (branch == null || branchName.equals(branch) || branchName.startsWith(branch + ".")) {
					return i;
				}
			}
		}

		return -1;
	}

	public int getIndexByField(DbColDesc field) {
		int count = branches.size();

		for (int i = 0; i < count; i++) {
			DbColDesc[] descs = buffers[i].recordModel.getColDescs();
			String sname = field.colName;
			int colIndex = field.getColIndex();
			// Matches by the column position stored in the descriptor and by a case-insensitive
			// name; the length check skips buffers with too few columns, avoiding an out-of-range
			// read.
			if (descs.length > colIndex && descs[colIndex].colName.equalsIgnoreCase(sname)) {
				return i;
			}
		}
		return -1;
	}

	public void setPageCount(int size) {
		int len = buffers.length;

		for (int i = 0; i < len; i++) {
			buffers[i].setPageCount(size);
		}
	}

	/**
	 * @param branchName
	 *            String
	 * @return int 与getIndex()类似,但匹配方向相反:branch名等于branchName或以branchName + "."开头
	 */
	public int getIndexRev(String branchName) {
		int count = branches.size();

		for (int i = 0; i < count; i++) {
			String thisBranch = (String) branches.elementAt(i);
			// Stored names at or below the query match, e.g. query "a" finds stored "a.b";
			// getIndex matches the other way round.
			if (thisBranch.equals(branchName) || thisBranch.startsWith(branchName + ".")) {
				return i;
			}
		}

		return -1;
	}

	public DbBuffer[] getBuffers() {
		return buffers;
	}

	public DbParallelBuffer(DbRecordModel recordModel) {

		// Hashtable key enumeration order is not defined, so branch positions here follow the
		// table rather than any fixed order.
		Hashtable buffersModel = recordModel.getAllRM();
		int count = buffersModel.size();
		buffers = new DbBuffer[count];
		allIndex = new int[count];

		int i = 0;
		for (Enumeration e = buffersModel.keys(); e.hasMoreElements();) {
			String masterName = (String) e.nextElement();
			DbRecordModel rmTemp = (DbRecordModel) buffersModel.get(masterName);
			branches.addElement(masterName);
			buffers[i] = new DbBuffer(rmTemp);
			allIndex[i] = i;
			rmTemp.setDbBuffer(buffers[i]);
			i++;
		}
		this.recordModel = recordModel;
		setMetaData(new AdMetaData(recordModel));
	}

	public DbParallelBuffer(DbRecordModel recordModel, Vector v) {
		Hashtable buffersModel = recordModel.getAllRM();
		int count = buffersModel.size();
		buffers = new DbBuffer[count];
		allIndex = new int[count];

		int i = 0;
		// Positions follow the order of names in v, which lets clone reproduce this buffer's
		// layout; v needs at least count names, each a key of the table.
		for (int j = 0; j < count; j++) {
			String masterName = (String) v.elementAt(j);
			DbRecordModel rmTemp = (DbRecordModel) buffersModel.get(masterName);
			branches.addElement(masterName);
			buffers[i] = new DbBuffer(rmTemp);
			allIndex[i] = i;
			rmTemp.setDbBuffer(buffers[i]);
			i++;
		}
		this.recordModel = recordModel;
		setMetaData(new AdMetaData(recordModel));
	}

	public DbParallelBuffer(boolean temp, DbRecordModel rm, int maxPages, int pageSize, int maxMem) {
		super();
		Hashtable buffersModel = rm.getAllRM();
		int count = buffersModel.size();
		buffers = new DbBuffer[count];
		allIndex = new int[count];

		int i = 0;
		for (Enumeration e = buffersModel.keys(); e.hasMoreElements();) {
			String masterName = (String) e.nextElement();
			DbRecordModel rmTemp = (DbRecordModel) buffersModel.get(masterName);
			branches.addElement(masterName);
			buffers[i] = new DbBuffer(temp, rmTemp, maxPages, pageSize, maxMem);
			allIndex[i] = i;
			rmTemp.setDbBuffer(buffers[i]);
			i++;
		}
		this.recordModel = rm;
		setMetaData(new AdMetaData(recordModel));

	}

	public synchronized void addRecord(Record rec, String branch) {

		// Tries an exact name first and then a stored descendant branch; if neither matches, the
		// record is dropped without error.
		int n = branches.indexOf(branch);

		if (n == -1) {
			n = getIndexRev(branch);
		}

		if (n != -1) {
			buffers[n].addRecord(rec);
		}

	}

	public int[] getAllIndex() {
		return allIndex;
	}

	public Vector getBranchs() {
		return branches;

	}

	public DbRecordModel getRecordModel(int index) {
		return (buffers[index]).recordModel;
	}

	public int getIndexByRM(DbRecordModel drm) {

		int size = branches.size();
		for (int i = 0; i < size; i++) {
			DbBuffer bf = buffers[i];
			if (bf.recordModel == drm) {
				return i;
			}
		}
		return -1;
	}

	public void setRecPerPage(int recs) {
		// Zero or negative counts are ignored, leaving each child's setting as it was.
		if (recs <= 0) {
			return;
		}

		for (int i = 0, len = buffers.length; i < len; i++) {
			buffers[i].setRecPerPage(recs);
		}
	}

	public String getBranch(int index) {
		return (String) branches.elementAt(index);
	}

	public int getParallelSize() {
		return allIndex.length;
	}

	/**
	 * 返回并列缓冲区的总记录数
	 */
	public int getRecords() {
		int count = 0;
		for (int i = 0; i < buffers.length; i++) {
			count += buffers[i].getRecords();
		}
		return count;
	}

	public int getBufferNum() {
		return buffers.length;
	}

	public DbRecordModel[] getRecordModels() {
		DbRecordModel[] rms = new DbRecordModel[allIndex.length];
		for (int i = 0; i < allIndex.length; i++) {
			rms[i] = buffers[i].recordModel;
		}
		return rms;
	}

	public int getIndex(String branchName) {
		int count = branches.size();

		for (int i = 0; i < count; i++) {
			String thisBranch = (String) branches.elementAt(i);
			// Stored names at or above the query match, e.g. stored "a" serves query "a.b.c".
			if (branchName.equals(thisBranch) || branchName.startsWith(thisBranch + ".")) {
				return i;
			}
		}

		return -1;

	}

	public int[] getAllIndexByField(String sFieldName) {
		Vector idx = new Vector();
		int size = branches.size();
		for (int i = 0; i < size; i++) {
			DbBuffer buffer = buffers[i];
			if (buffer.recordModel.hasName(sFieldName)) {
				idx.addElement(new Integer(i));
			}
		}

		int count = idx.size();
		if (count == 0) {
			// With no match this returns a one-element array holding -1, not an empty array.
			return new int[] { -1 };
		}

		int[] indexes = new int[count];
		for (int i = 0; i < count; i++) {
			indexes[i] = ((Integer) idx.elementAt(i)).intValue();
		}
		return indexes;
	}

	public DbBuffer getDbBuffer(String branchName) {
		int count = branches.size();

		for (int i = 0; i < count; i++) {
			String thisBranch = (String) branches.elementAt(i);
			if (branchName.equals(thisBranch) || branchName.startsWith(thisBranch + ".")) {
				return buffers[i];
			}
		}

		return null;
	}

	void copyBuffer(DbBuffer from, DbBuffer to) throws SQLException {
		// Reads from the start and resets the cursor afterwards, leaving the source positioned at
		// 0; a fresh record is created for each row because the target keeps the one it is given.
		from.setReadCursor(0);
		DbRecordModel rm = from.getRecordModel();
		Record rec = null;
		for (int i = 0; i < from.getRecords(); i++) {
			rec = rm.createRecord();
			from.nextRecord(rec, true);
			to.addRecord(rec);
		}
		// Marks the target complete once every source row has been added.
		to.finish();
		from.setReadCursor(0);
	}

	public int[] getIndexByFields(Vector sFields) {
		Vector idx = new Vector();
		int size = branches.size();
		for (int i = 0; i < size; i++) {
			DbBuffer buffer = buffers[i];
			boolean isBuffer = false;
			for (int j = 0, len = sFields.size(); j < len; j++) {
				String sFieldName = (String) sFields.elementAt(j);
				if (!buffer.recordModel.hasName(sFieldName)) {
					// Flags that this buffer lacks one of the fields, so only buffers holding
					// every field are kept.
					isBuffer = true;
					break;
				}
			}
			if (!isBuffer) {
				idx.addElement(new Integer(i));
			}

		}

		int count = idx.size();
		if (count == 0) {
			// Returns a one-element -1 array when no buffer holds all fields, matching
			// getAllIndexByField.
			return new int[] { -1 };
		}

		int[] indexes = new int[count];
		for (int i = 0; i < count; i++) {
			indexes[i] = ((Integer) idx.elementAt(i)).intValue();
		}
		return indexes;
	}

	public Object clone() {

		DbRecordModel newTm = (DbRecordModel) recordModel.clone();
		// Passing the same branch vector keeps dpb.buffers[i] on the same branch as buffers[i],
		// which the copy loop relies on.
		DbParallelBuffer dpb = new DbParallelBuffer(newTm, getBranchs());
		dpb.cacheToFile = this.cacheToFile;
		dpb.currentReadingRow = 0;
		dpb.initFile();

		this.currentReadingRow = 0;
		try {
			for (int i = 0; i < buffers.length; i++) {
				DbBuffer db = buffers[i];
				copyBuffer(db, dpb.buffers[i]);
			}
			dpb.finished = true;
		} catch (SQLException ex) {
			// clone cannot declare SQLException, so a copy failure is rethrown unchecked.
			throw new RuntimeException(ex);
		}

		return dpb;
	}

	public void clearMem() {
		for (int i = 0, len = buffers.length; i < len; i++) {
			buffers[i].clearMem();
		}

	}

	public int getIndexByField(String fieldName) {
		int count = branches.size();
		for (int i = 0; i < count; i++) {
			DbBuffer db = buffers[i];
			if (db.recordModel.hasName(fieldName)) {
				// Returns the first buffer whose model has the field, or -1 when none does.
				return i;
			}
		}

		return -1;
	}
}
