/*
 * Describes one level of a report grouping hierarchy and builds the runtime objects for it. Models
 * form a chain through prev and next, where a null group column stands for the whole report and
 * getLeaf expects the last link to be a LeafGroupModel; any model may also hold named sibling
 * branches. setDataBuffer must run first, because it stores the buffer and record model that
 * isShared, getColIndex and the create methods read. The create methods build per-level templates
 * once from the buffer's formula queue and then hand out fresh copies of them. createGroup turns
 * the chain into a Group tree for a record.
 */
package jet.groupengine;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.JetRptFormula;

public class GroupModel {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	/**
	 * NOTSORTED is also the default reOrder set by the short constructor, and the reOrder value
	 * that hasReprocess treats as no second sort.
	 */
	public static final int NOTSORTED = 3;
	public static final String SORT_ASC_STR = "ASCENDING";
	public static final String SORT_DESC_STR = "DESCENDING";
	public static final String NO_SORT_STR = "ORIGINAL";

	DbColDesc groupColDesc; //分组字段，为null时表示整个报表
	DbColDesc specFuncDesc;
	public String specFuncName = null;
	DbColDesc reprocessDesc;

	/**
	 * The chain is doubly linked. The constructors set prev.next only while it is still empty, so
	 * the first model built on a given prev stays its next.
	 */
	GroupModel next, prev;
	int orderValue; //排序顺序
	int reOrder; //二次排序顺序

	int groupIndex = 0;
	int topN = -1;

	//GROUP_OTHERS的名字
	String otherName;

	boolean sortByServer; //表示排序由服务器来做的

	GroupBreaker breaker;
	boolean specifiedOrderFlag; //指定顺序标记
	DataBuffer buffer;
	DbRecordModel recordModel;
	Object modelCreater;
	/**
	 * Built once by createGroupLevelValues, in the order sum formulas, globalHSum formulas,
	 * globalFSum formulas. Later calls replace it with a cloned array.
	 */
	DbValue[] groupLevelValues; //分组级别的汇总公式值
	DbValue[] dbFieldValues; //当前结点的分组字段值
	DbValue[] dbFieldValuesForSort; //主要用于排序的字段值
	int sumFmlCount = 0; //sumFormula的个数
	int globalHSumCount = 0; //globalHSum公式的个数
	int sortValueIndex = -1; //排序用字段的索引
	boolean useSortFields = true; // sort values are looked for among the group level values first

	boolean enabled = true;
	int id;

	// 对应的目录规则
	String mask;
	boolean underline;
	Vector groupFilters; // 分组过滤Aggregation
	Vector gfLogic; //多个过滤之间的逻辑操作

	/**
	 * Template aggregations for this level, filled on the first createAggregations call; callers
	 * only ever receive clones.
	 */
	Aggregation[] levelAggs;
	/**
	 * Branch index of each template aggregation's field; set only in shared mode.
	 */
	int[] aggIndexes = null;

	/**
	 * Cache for isShared: -1 means not yet computed, 1 means shared, 0 means not shared.
	 */
	int sharedState = -1;
	/**
	 * Record models of the leaf levels, collected lazily by getColIndex in shared mode.
	 */
	private Vector recordModels = null;

	/**
	 * 跟分组值对应的分支索引
	 */
	int[] groupLevelsBranchIdx = null;
	/**
	 * 分组字段所在分支的索引
	 */
	int branchIdx = -1;
	/**
	 * 子结点的分支索引
	 */
	Vector childBranchIdxs;
	/**
	 * 分组过滤字段的索引
	 */
	int[] groupFilterIdx = null;
	/**
	 * 分组名字，主要用于多分支
	 */
	String branchName;
	/**
	 * 兄弟结点的分支名
	 */
	Vector branchNames;
	/**
	 * Kept parallel to branchNames, index for index.
	 */
	Vector siblingModels;
	/**
	 * Used by getSiblings and get when this model has no prev; it points at the model that holds
	 * the sibling lists.
	 */
	private GroupModel brother;

	public String getGroupByName() {
		if (groupColDesc == null)
			return "REPORT";
		return groupColDesc.getColName();
	}

	public int[] getGrouplevelsBranchIdx() {
		return groupLevelsBranchIdx;
	}

	public Object getModelCreater() {
		return modelCreater;
	}

	/**
	 * The first call sizes the array from this level's three formula queues and fills each
	 * segment. For example, 2 sum, 1 globalHSum and 3 globalFSum formulas give 6 slots, at 0-1, 2
	 * and 3-5. Each later call clones every value into a new array, stores that array back in the
	 * field and returns it.
	 */
	public DbValue[] createGroupLevelValues() {
		if (groupLevelValues != null) {
			DbValue[] tmpLevelValues = new DbValue[groupLevelValues.length];
			for (int i = 0; i < groupLevelValues.length; i++) {
				tmpLevelValues[i] = (DbValue) groupLevelValues[i].clone();
			}
			groupLevelValues = tmpLevelValues;
		} else {
			if (buffer.formulaQueue != null) {
				Vector sumFmlQueue = buffer.formulaQueue.getSumFmlQueue(1, groupIndex);
				Vector globalHSumQueue = buffer.formulaQueue.getGlobalHSumQueue(groupIndex);
				Vector globalFSumQueue = buffer.formulaQueue.getGlobalFSumQueue(groupIndex);
				sumFmlCount = (sumFmlQueue == null) ? 0 : sumFmlQueue.size();
				globalHSumCount = (globalHSumQueue == null) ? 0 : globalHSumQueue.size();
				int globalFSumCount = (globalFSumQueue == null) ? 0 : globalFSumQueue.size();
				int allCount = sumFmlCount + globalHSumCount + globalFSumCount;
				if (allCount != 0) {
					groupLevelValues = new DbValue[allCount];
					if (sumFmlCount != 0)
						fillGroupLevels(0, sumFmlQueue);
					if (globalHSumCount != 0)
						fillGroupLevels(sumFmlCount, globalHSumQueue);
					if (globalFSumCount != 0)
						fillGroupLevels(sumFmlCount + globalHSumCount, globalFSumQueue);
				}
			}
			// In shared mode each level value also records which branch of the parallel buffer
			// holds its column.
			if (groupLevelValues != null && groupLevelValues.length > 0) {
				if (isShared()) {
					DbParallelBuffer dbBuffer = (DbParallelBuffer) buffer.dbBuffer;
					groupLevelsBranchIdx = new int[groupLevelValues.length];
					for (int i = 0; i < groupLevelValues.length; i++) {
						groupLevelsBranchIdx[i] = dbBuffer.getIndexByField(groupLevelValues[i].getColDesc());
					}
				}
			}
		}
		return groupLevelValues;
	}

	public void setModelCreater(Object modelCreater) {
		this.modelCreater = modelCreater;
	}

	/**
	 * 为每个层次分组设置一个ID
	 */
	public void setID(int id) {
		this.id = id;
	}

	/**
	 * 得到前一个层次的分组
	 */
	public GroupModel prevGroupModel() {
		return prev;
	}

	/**
	 * Follows next links to the end of the chain; the cast assumes the last link is a
	 * LeafGroupModel.
	 */
	public LeafGroupModel getLeaf() {
		GroupModel p = this;
		while (p.next != null) {
			p = p.next;
		}
		return (LeafGroupModel) p;
	}

	/**
	 * 得到最后一个叶节点
	 */
	public LeafGroupModel getLastLeaf() {
		// Walks back to the root, then descends, taking the last sibling branch before next, until
		// it reaches a leaf that has no siblings.
		GroupModel m = this;
		while (m.prev != null) {
			m = m.prev;
		}
		while (!(m instanceof LeafGroupModel) || ((m.siblingModels != null))) {
			if (m.siblingModels != null) {
				m = (GroupModel) m.siblingModels.lastElement();
			} else if (m.next != null) {
				m = m.next;
			}
		}
		return (LeafGroupModel) m;
	}

	public boolean isSortByServer() {
		return sortByServer;
	}

	/**
	 * 设置排序由服务器排序
	 */
	public void sortByServer() {
		sortByServer = true;
	}

	/**
	 * 创建本层聚集函数的副本
	 */
	public Aggregation[] createAggregations() {
		Aggregation[] tmpAgs = null;
		if (levelAggs != null) {
			tmpAgs = new Aggregation[levelAggs.length];
			for (int i = 0; i < levelAggs.length; i++) {
				tmpAgs[i] = (Aggregation) levelAggs[i].clone();
				// From index 1 on, a compound aggregation's used aggregations are redirected to
				// the clones in this same array at their calIndex. The compound then reads the
				// copies of this batch, not the templates.
				if (tmpAgs[i] instanceof CompondAggregation) {
					Aggregation[] tmpUseAggs = ((CompondAggregation) tmpAgs[i]).getUsedAggs();
					for (int j = 1; j < tmpUseAggs.length; j++) {
						AggDesc desc = tmpUseAggs[j].getAggDesc();
						// calIndex is still -1 when prepareAggs has not stamped it; it is then
						// looked up in this level's sum queue.
						if (desc.calIndex == -1 && buffer.formulaQueue != null)
							desc.calIndex = buffer.formulaQueue.getSumFuncQueue(0, groupIndex).indexOf(tmpUseAggs[j]);
						tmpUseAggs[j] = tmpAgs[desc.calIndex];
					}
				}
			}
			return tmpAgs;
		} else {
			// First call: each queued sum function is cloned into a template, and calIndex becomes
			// its queue position. For example, a used aggregation at queue position 2 is rewired
			// to tmpAgs[2].
			if (buffer.formulaQueue != null) {
				Vector sumQueue = buffer.formulaQueue.getSumFuncQueue(0, groupIndex);
				if (sumQueue != null) {
					DbParallelBuffer dbBuffer = null;
					if (isShared()) {
						dbBuffer = (DbParallelBuffer) buffer.dbBuffer;
						aggIndexes = new int[sumQueue.size()];
					}
					tmpAgs = new Aggregation[sumQueue.size()];
					for (int i = 0; i < tmpAgs.length; i++) {
						tmpAgs[i] = (Aggregation) ((Aggregation) sumQueue.elementAt(i)).clone();
						if (tmpAgs[i] instanceof CompondAggregation) {
							Aggregation[] tmpUseAggs = ((CompondAggregation) tmpAgs[i]).getUsedAggs();
							for (int j = 1; j < tmpUseAggs.length; j++) {
								AggDesc desc = tmpUseAggs[j].getAggDesc();
								desc.calIndex = sumQueue.indexOf(tmpUseAggs[j]);
								tmpUseAggs[j] = tmpAgs[desc.calIndex];
							}
						}
						// In shared mode, records which branch holds each aggregation's field.
						if (isShared())
							aggIndexes[i] = dbBuffer.getIndexByField(tmpAgs[i].getFName());
					}
				}
			}
		}
		// Stores the templates and assigns each its base group, then recurses into the cloning
		// branch above. When there is no sum queue, levelAggs stays null and null is returned.
		levelAggs = tmpAgs;
		setAggBaseGroup();
		// the first group gets copies too: the templates must not sum its records
		return levelAggs == null ? null : createAggregations();
	}

	public static int getOrderForString(String o) {
		return GroupConstant.getOrderForString(o);
	}

	/**
	 * Both sibling lists are created together on first use and stay index-aligned. setBranchName
	 * keeps a name the model already has.
	 */
	public void addSibling(String branchName, GroupModel model) {
		if (branchNames == null) {
			branchNames = new Vector();
			siblingModels = new Vector();
		}

		branchNames.add(branchName);
		model.setBranchName(branchName);
		siblingModels.add(model);
	}

	/**
	 * 增加兄弟结点
	 */
	public void addSibling(String branchName, GroupModel model, int index) {
		if (branchNames == null) {
			branchNames = new Vector();
			siblingModels = new Vector();
		}

		// An index at or past the end appends; otherwise both lists insert at that index and shift
		// later entries.
		if (index >= branchNames.size()) {
			branchNames.add(branchName);
			model.setBranchName(branchName);
			siblingModels.add(model);
		} else {
			branchNames.add(index, branchName);
			model.setBranchName(branchName);
			siblingModels.add(index, model);
		}
	}

	/**
	 * 得到一个分组的深度
	 */
	public int getGroupLevel() {
		// The root level is 0, and each prev link adds 1.
		int level = 0;
		GroupModel model = prevGroupModel();
		while (model != null) {
			++level;
			model = model.prevGroupModel();
		}
		return level;
	}

	public void setBreaker(GroupBreaker breaker) {
		this.breaker = breaker;
	}

	public void setBrother(GroupModel brother) {
		this.brother = brother;
	}

	/**
	 * 创建层次分组树的节点
	 */
	public Group createGroup(Group parent, Record record) {
		return createGroup(parent, record, false);
	}

	/**
	 * Creates one group per model, from this one down the next chain, or only this model's group
	 * when createSibling is true. The first group is returned and is linked to parent only through
	 * setPrevGroup; each later group is added as a sub group of the one before it. Models whose
	 * breaker is not normal get Spec groups, which take no record values.
	 */
	public Group createGroup(Group parent, Record record, boolean createSibling) {
		Group firstGroup = null;
		boolean isFirst = true;
		GroupModel model = this;
		Group current = parent;
		do {
			Group group;
			if (model instanceof LeafGroupModel) {
				if (!(model.breaker instanceof NormalGroupBreaker)) {
					group = new SpecLeafGroup(model);
					group.setID(id);
				} else {
					group = new LeafGroup(model);
					group.setID(id);
					group.setDBValues(record);
				}
				// A leaf group is registered in the leaf model's list when the model keeps one.
				if (((LeafGroupModel) model).list != null)
					((LeafGroupModel) model).list.add((LeafGroup) group);
			} else {
				if (!(model.breaker instanceof NormalGroupBreaker)) {
					group = new SpecMidGroup(model);
					group.setID(id);
				} else {
					group = new MidGroup(model);
					group.setID(id);
					group.setDBValues(record);
				}
			}
			group.setPrevGroup(current);

			if (isFirst) {
				firstGroup = group;
				isFirst = false;
			} else {
				if (current != null)
					((MidGroup) current).addSubGroup(group);
			}
			current = group;
			// With a null record the groups are built without group values.
			if (record != null) {
				// This uses the column and breaker of the model being built, and sets the value on
				// the group just built.
				if (model.groupColDesc != null) {
					if (model.breaker != null)
						model.breaker.execOrderValue(record);
					group.setGroupValue(record);
				}
			}
		} while (createSibling == false && (model = model.nextGroupModel()) != null);
		return firstGroup;
	}

	/**
	 * For each template aggregation, walks this model and every next one, matching the
	 * aggregation's field name case-insensitively against each model's field values. The inner
	 * break ends the scan of one model only, so a match in a deeper model overrides an earlier
	 * one. A field held by models with group index 1 and 3 ends with base group 3.
	 */
	public void setAggBaseGroup() {
		DbValue[] dbVals = dbFieldValues;
		GroupModel p = this;
		if (levelAggs != null) {
			for (int i = 0; i < levelAggs.length; i++) {
				p = this;
				dbVals = dbFieldValues;
				String field = levelAggs[i].getFName();
				while (true) {
					if (dbVals != null) {
						for (int j = 0; j < dbVals.length; j++) {
							if (dbVals[j].desc.colName.equalsIgnoreCase(field)) {
								levelAggs[i].setBaseGroup(p.getGroupIndex());
								break;
							}
						}
					}
					if ((p = p.next) == null)
						break;
					dbVals = p.getDBFieldValues();
				}
			}
		}
	}

	public Vector getGFLogic() {
		return gfLogic;
	}

	public boolean hasPass2RLFormula() {
		if ((buffer.formulaQueue != null) && (buffer.formulaQueue.getByRecordQueue(1) != null))
			return true;
		return false;
	}

	public int getOrderAfterGrouped() {
		return orderValue;
	}

	/**
	 * Stamps each template sum function of this level with this level's group index and its queue
	 * position, which createAggregations later uses as calIndex.
	 */
	public void prepareAggs() {
		if (buffer.formulaQueue != null) {
			Vector sumQueue = buffer.formulaQueue.getSumFuncQueue(0, groupIndex);
			if (sumQueue != null) {
				Aggregation tmpAgg;
				AggDesc desc;
				int len = sumQueue.size();
				for (int i = 0; i < len; i++) {
					tmpAgg = (Aggregation) sumQueue.elementAt(i);
					desc = tmpAgg.getAggDesc();
					desc.grpidx = groupIndex;
					desc.calIndex = i;
				}
			}
		}
	}

	/**
	 * Searches this level, then each prev level toward the root; the first template whose
	 * descriptor equals aggDesc supplies its level and position. aggDesc is left unchanged when
	 * nothing matches or there is no formula queue.
	 */
	public void prepareAggDesc(AggDesc aggDesc) {
		if (buffer.formulaQueue != null) {
			GroupModel model = this;
			while (model != null) {
				Vector sumQueue = buffer.formulaQueue.getSumFuncQueue(0, model.groupIndex);
				if (sumQueue != null) {
					Aggregation tmpAgg;
					int len = sumQueue.size();
					for (int i = 0; i < len; i++) {
						tmpAgg = (Aggregation) sumQueue.elementAt(i);
						if (tmpAgg.getAggDesc().equals(aggDesc)) {
							aggDesc.grpidx = model.groupIndex;
							aggDesc.calIndex = i;
							return;
						}
					}
				}
				model = model.prev;
			}
		}
	}

	/**
	 * Fills groupLevelValues from index onward, one value per queued formula. Each column's index
	 * is resolved through the shared record models or through this level's record model.
	 */
	private void fillGroupLevels(int index, Vector queue) {
		int len = queue.size();
		for (int i = 0; i < len; i++) {
			DbColDesc dbCol = ((JetRptFormula) queue.elementAt(i)).getColDesc();
			// the record names formulas in upper case (a catalog summary keeps its own case)
			dbCol.setColName(dbCol.colName.toUpperCase());
			groupLevelValues[i + index] = DbValue.makeDbValue(dbCol);
			if (isShared())
				dbCol.setColIndex(getColIndex(dbCol.colName));
			else
				dbCol.setColIndex(recordModel.indexOfCell(dbCol.colName));
		}
	}

	/**
	 * 设置本结点用到的分组字段值
	 */
	public void setDBFieldValues(DbColDesc[] cols, int offset, int allCount, DbRecordModel mdl) {
		// Takes allCount names starting at cols[offset], and takes each column description from
		// mdl by name; offset 2 with allCount 3 uses cols[2] to cols[4]. A null cols keeps the old
		// values but still sets the record model.
		if (cols != null) {
			this.dbFieldValues = new DbValue[allCount];
			for (int i = 0; i < allCount; i++) {
				DbColDesc col = mdl.getColDesc(mdl.indexOfCell(cols[offset + i].colName));
				dbFieldValues[i] = DbValue.makeDbValue(col);
			}
		}
		recordModel = mdl;
		// A previous level that has no record model inherits this one.
		if (prev != null && prev.recordModel == null)
			prev.recordModel = mdl;
	}

	/**
	 * 得到本字段用到的字段列表
	 */
	public DbValue[] getDBFieldValues() {
		return dbFieldValues;
	}

	/**
	 * A branch belongs here when it is this level's own branch or one that a later level
	 * registered through addChildBranch.
	 */
	public boolean isChildBranch(int branch) {
		Integer idx = new Integer(branch);
		if (childBranchIdxs != null && childBranchIdxs.contains(idx))
			return true;
		else if (branch == branchIdx)
			return true;
		return false;
	}

	public boolean isNeedPreDoPass1() {
		// A pre-pass is needed for a specified-order breaker only while its flag is false.
		if (isSpecifiedOrder() && !specifiedOrderFlag)
			return true;
		else
			return false;
	}

	public void setBranchName(String o) {
		// Only the first name given is kept; later calls are ignored.
		if (branchName == null) {
			branchName = o;
		}
	}

	public String getBranchName() {
		return branchName;
	}

	public void setDBFieldValues(DbValue[] dbVals) {
		dbFieldValues = dbVals;
	}

	boolean hasReprocess() {
		// A second sort applies only when there is a reprocess column and reOrder is not
		// NOTSORTED.
		if (reprocessDesc != null && reOrder != 3)
			return true;
		return false;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	public void setRecModelNull() {
		this.recordModel = null;
	}

	public void setGroupFilter(Vector aggs, Vector breaker) {
		groupFilters = aggs;
		gfLogic = breaker;
	}

	public int getReOrder() {
		return reOrder;
	}

	public void setReOrder(int reOrder) {
		this.reOrder = reOrder;
	}

	public void setSpecifiedOrder(GroupBreaker breaker, boolean b) {
		this.breaker = breaker;
		specifiedOrderFlag = b;
		// Resets orderValue to 0, the ASCENDING value.
		orderValue = 0;
	}

	public static String getStringForOrder(int number) {
		return GroupConstant.getStringForOrder(number);
	}

	public String getMask() {
		return mask;
	}

	public void setTOCParams(String mask, boolean underline) {
		this.mask = mask;
		this.underline = underline;
	}

	public Vector getSiblings() {
		// Sibling lists live on one model: this one if it has them, otherwise the first child of
		// the previous level (prev.next), or the brother for a root model.
		if (siblingModels != null)
			return siblingModels;
		if (prev == null) //like:<collect:group by="DEPT0"><collect:group by="DEPT1">
		{
			if (brother != null)
				return brother.siblingModels;
			return null;
		}
		return prev.next.siblingModels;
	}

	public GroupModel removeMain() {
		GroupModel main = null;
		// Takes the first sibling out as the new main model, hands it the remaining lists, and
		// points each sibling that had a brother at it. Returns null when this model has no
		// sibling lists.
		if (branchNames != null) {
			if (branchNames.size() > 0) {
				main = (GroupModel) siblingModels.elementAt(0);
				siblingModels.removeElementAt(0);
				branchNames.removeElementAt(0);
			}
			if (siblingModels.size() == 0) {
				siblingModels = null;
				branchNames = null;
			} else {
				int leng = siblingModels.size();
				for (int i = 0; i < leng; i++) {
					GroupModel m = (GroupModel) siblingModels.elementAt(i);
					if (m.brother != null)
						m.brother = main;
				}
			}
			main.siblingModels = siblingModels;
			main.branchNames = branchNames;
		}
		return main;
	}

	/**
	 * 创建排序用的字段值数组
	 * 
	 * @return
	 */
	public DbValue[] createDBFieldValuesForSort() {
		// Later calls clone into a new array that is stored back in the field. The first call
		// builds one value per record model column except the first, so five columns give four
		// values.
		if (dbFieldValuesForSort != null) {
			DbValue[] tmp = new DbValue[dbFieldValuesForSort.length];
			for (int i = 0; i < dbFieldValuesForSort.length; i++) {
				tmp[i] = (DbValue) dbFieldValuesForSort[i].clone();
			}
			dbFieldValuesForSort = tmp;
		} else {
			dbFieldValuesForSort = new DbValue[recordModel.getColDescs().length - 1]; // 跳过第一个字段
			for (int i = 1; i < recordModel.getColDescs().length; i++) {
				dbFieldValuesForSort[i - 1] = DbValue.makeDbValue(recordModel.getColDescs()[i]);
			}
		}
		return dbFieldValuesForSort;
	}

	public int getOrderBeforeGrouping() {
		return orderValue;
	}

	public DbColDesc getPreprocess() {
		return groupColDesc;
	}

	public void addChildBranch(int idx) {
		Integer index = new Integer(idx);
		if (childBranchIdxs == null)
			childBranchIdxs = new Vector();
		// Each index is stored once; duplicates are ignored.
		if (!childBranchIdxs.contains(index))
			childBranchIdxs.add(index);
	}

	public GroupModel nextToMe() {
		// Depth-first successor: next if there is one, otherwise the following sibling of this
		// model or of the nearest previous level that has one. Returns null after the last branch.
		if (next != null)
			return next;
		GroupModel model = this;
		while (model != null) {
			Vector vect = model.getSiblings();
			int leng = vect == null ? 0 : vect.size();
			if (leng == 0) {
				model = model.prev;
				continue;
			}
			int index = vect.indexOf(model);
			if ((index + 1) < leng)
				return (GroupModel) vect.elementAt(index + 1);
			model = model.prev;
		}
		return null;
	}

	public boolean getUnderline() {
		return underline;
	}

	public DbValue[] createDBFieldValues() {
		// Each call replaces the field with clones and returns them; the result stays null when no
		// field values were set.
		if (dbFieldValues != null) {
			DbValue[] tmp = new DbValue[dbFieldValues.length];
			for (int i = 0; i < dbFieldValues.length; i++) {
				tmp[i] = (DbValue) dbFieldValues[i].clone();
			}
			dbFieldValues = tmp;
		}
		return dbFieldValues;
	}

	public String getFullGroupByName() {
		if (groupColDesc == null)
			return "REPORT";
		// A column DEPT with specFuncName F gives DEPT, then AggDesc.delim, then F.
		if (specFuncName != null)
			return groupColDesc.getColName() + AggDesc.delim + specFuncName;
		else
			return groupColDesc.getColName();
	}

	public Aggregation[] createGroupFilter() {
		Aggregation[] tmpAgs = null;
		// Returns fresh clones of the filter aggregations on each call, or null when there are
		// none. In shared mode it also fills groupFilterIdx with each filter field's branch.
		int len = groupFilters == null ? 0 : groupFilters.size();
		if (len > 0) {
			DbParallelBuffer dbBuffer = null;
			if (isShared()) {
				dbBuffer = (DbParallelBuffer) buffer.dbBuffer;
				groupFilterIdx = new int[len];
			}
			tmpAgs = new Aggregation[len];
			for (int i = 0; i < tmpAgs.length; i++) {
				tmpAgs[i] = (Aggregation) ((Aggregation) groupFilters.elementAt(i)).clone();
				if (isShared())
					groupFilterIdx[i] = dbBuffer.getIndexByField(tmpAgs[i].getFName());
			}
		}
		return tmpAgs;
	}

	public void setSpecFunc(DbColDesc dbCol) {
		specFuncDesc = dbCol;
	}

	public DbColDesc getSpecFunc() {
		return specFuncDesc;
	}

	public DbValue[] getGroupLevelValues() {
		return groupLevelValues;
	}

	public void setDbFieldValues(DbColDesc[] cols, DbRecordModel mdl) {
		// Fills the sort values rather than the group field values. A null entry in cols leaves a
		// null slot at the same position.
		dbFieldValuesForSort = new DbValue[cols.length];
		for (int i = 0; i < cols.length; i++) {
			DbColDesc col = cols[i];
			if (col == null)
				continue;
			col = mdl.getColDesc(mdl.indexOfCell(col.colName));
			dbFieldValuesForSort[i] = DbValue.makeDbValue(col);
		}
		recordModel = mdl;
		if (prev != null && prev.recordModel == null)
			prev.recordModel = mdl;
	}

	public boolean isSpecifiedOrder() {
		// Any breaker that is not a NormalGroupBreaker counts as a specified order.
		if (breaker != null && !(breaker instanceof NormalGroupBreaker))
			return true;
		else
			return false;
	}

	public GroupModel get(String branchName) {
		if (branchName == null)
			return this;
		// Searches the same sibling lists that getSiblings would use. A name matches a branch
		// exactly or as a dotted prefix, so branch A matches A and A.X but not AB. With no match,
		// returns this model.
		Vector vect = null, branches = null;
		if (siblingModels != null) {
			vect = siblingModels;
			branches = branchNames;
		} else if (prev == null) {
			if (brother != null) {
				if (brother.branchName != null
						&& (branchName.equals(brother.branchName) || branchName.startsWith(brother.branchName + "."))) {
					return brother;
				}
				vect = brother.siblingModels;
				branches = brother.branchNames;
			}
		} else {
			if (prev.next.branchName != null
					&& (branchName.equals(prev.next.branchName) || branchName.startsWith(prev.next.branchName + "."))) {
				return prev.next;
			}
			vect = prev.next.siblingModels;
			branches = prev.next.branchNames;
		}
		int v = branches == null ? 0 : branches.size();
		for (int i = 0; i < v; i++) {
			String name = (String) branches.elementAt(i);
			if (branchName.equals(name) || branchName.startsWith(name + ".")) {
				return (GroupModel) vect.elementAt(i);
			}
		}
		return this;
	}

	public GroupModel nextGroupModel() {
		return next;
	}

	public DbRecordModel getRecordModel() {
		return recordModel;
	}

	public GroupModel(DbColDesc groupByFld, DbColDesc specFld, GroupModel prev, int groupIndex, int topN, int orderValue,
			int reOrder, String otherName) {
		this.groupColDesc = groupByFld;
		this.reprocessDesc = specFld;
		this.prev = prev;
		this.orderValue = orderValue;
		this.reOrder = reOrder;
		this.groupIndex = groupIndex;
		this.topN = topN;
		this.otherName = otherName;
		if (prev != null && prev.next == null)
			prev.next = this;
	}

	public GroupModel(DbColDesc groupByFld, GroupModel prev, int groupIndex, int orderValue) {
		this.groupColDesc = groupByFld;
		this.prev = prev;
		this.orderValue = orderValue;
		reOrder = NOTSORTED;
		this.groupIndex = groupIndex;
		if (prev != null && prev.next == null)
			prev.next = this;
	}

	public GroupModel nextGroupModel(String branchName) {
		if (branchName == null)
			return next;
		// When a name is given, next must not be null.
		return next.get(branchName);
	}

	public void setRecordModel(DbRecordModel mdl) {
		recordModel = mdl;
		// Also passes the record model to every leaf down the next chain.
		GroupModel p = this;
		do {
			if (p instanceof LeafGroupModel)
				((LeafGroupModel) p).setRecordModel(mdl);
		} while ((p = p.nextGroupModel()) != null);
	}

	public boolean isAllSortByServer() {
		boolean allSortByServer = true;
		GroupModel p = this;
		// Returns false at once under local sorting. Otherwise every level down the next chain
		// must be sorted by the server, have no second sort and have no topN limit (-1); the loop
		// stops at the first level that fails.
		if (this.buffer.isLocalSort())
			return false;
		do {
			allSortByServer &= ((p.sortByServer) && (!p.hasReprocess()) && (p.topN == -1));
		} while (allSortByServer && ((p = p.nextGroupModel()) != null));
		return allSortByServer;
	}

	public boolean removeSibling(GroupModel m) {
		if (branchNames != null) {
			// The sibling and its name are removed at the same index. Emptied lists are reset to
			// null, so getSiblings falls back to the other holders.
			int idx = siblingModels.indexOf(m);
			if (idx > -1) {
				siblingModels.removeElementAt(idx);
				branchNames.removeElementAt(idx);
				if (siblingModels.size() == 0) {
					siblingModels = null;
					branchNames = null;
				}
				return true;
			}
		}
		return false;
	}

	public int getTopN() {
		return topN;
	}

	public int getColIndex(String colName) {
		// In shared mode, the first call gathers the record model of every leaf reached through
		// nextToMe. The index comes from the first of these that has the name; otherwise this
		// level's record model answers.
		if (isShared()) {
			if (recordModels == null) {
				GroupModel m = this;
				do {
					if (m instanceof LeafGroupModel) {
						if (recordModels == null)
							recordModels = new Vector();
						recordModels.add(m.recordModel);
					}
				} while ((m = m.nextToMe()) != null);
			}
			int len = recordModels.size();
			for (int i = 0; i < len; i++) {
				DbRecordModel recModel = (DbRecordModel) recordModels.elementAt(i);
				if (recModel.hasName(colName))
					return recModel.indexOfCell(colName);
			}
		}
		return recordModel.indexOfCell(colName);
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getSortValueIndex() {
		return sortValueIndex;
	}

	public Vector getChildBranches() {
		return childBranchIdxs;
	}

	/**
	 * 设置数据缓冲，并递归设置到后续结点和兄弟结点
	 */
	public void setDataBuffer(DataBuffer buffer) {
		this.buffer = buffer;
		// Takes the buffer's record model only when none was set before.
		if (recordModel == null)
			recordModel = buffer.dbBuffer.getRecordModel();
		// With a parallel buffer, the group column gets its index in the record model and the
		// level gets its branch. A level without a group column but with a branch name looks the
		// branch up by name, then by getIndexRev.
		if (buffer.dbBuffer instanceof DbParallelBuffer) {
			if (groupColDesc != null) {
				groupColDesc.setColIndex(recordModel.indexOfCell(groupColDesc.colName));
				branchIdx = ((DbParallelBuffer) buffer.dbBuffer).getIndexByField(groupColDesc.colName, branchName);
			} else if ((branchName != null) && branchIdx == -1) {
				branchIdx = ((DbParallelBuffer) buffer.dbBuffer).getIndex(branchName);
				if (branchIdx == -1)
					branchIdx = ((DbParallelBuffer) buffer.dbBuffer).getIndexRev(branchName);
			}
			// Each previous level records this branch as a child branch, which isChildBranch
			// reads.
			if (branchIdx != -1) {
				GroupModel p = prev;
				while (p != null) {
					p.addChildBranch(branchIdx);
					p = p.prev;
				}
			}
		}
		if (next != null)
			next.setDataBuffer(buffer);
		int len = siblingModels == null ? 0 : siblingModels.size();
		for (int i = 0; i < len; i++) {
			((GroupModel) siblingModels.elementAt(i)).setDataBuffer(buffer);
		}
	}

	Group createSpecGroup(Group parent, Record record) {
		// Names the group after the parent model's otherName; the name stays empty when there is
		// no parent. A mid group immediately gets the rest of the chain, built from next for the
		// same record.
		Group group = null;
		DbChar curGroupNameKeyValue = new DbChar(DbValue.CHAR_DESC);
		if (parent != null)
			curGroupNameKeyValue.set(parent.model.otherName);
		if (this instanceof LeafGroupModel) {
			group = new SpecLeafGroup(this);
			group.setID(id);
			((LeafGroupModel) this).list.add((LeafGroup) group);
			((SpecLeafGroup) group).groupName = curGroupNameKeyValue;
		} else {
			group = new SpecMidGroup(this);
			group.setID(id);
			((SpecMidGroup) group).groupName = curGroupNameKeyValue;
			((SpecMidGroup) group).addSubGroup(next.createGroup(group, record));
		}
		group.setPrevGroup(parent);
		return group;
	}

	public void setDataBuffer(DataBuffer buffer, DbRecordModel mdl) {
		// Sets mdl on this level and every next level, but not on siblings. Only levels with a
		// group column resolve their column index and branch.
		this.buffer = buffer;
		recordModel = mdl;
		if (buffer.dbBuffer instanceof DbParallelBuffer && groupColDesc != null) {
			groupColDesc.setColIndex(recordModel.indexOfCell(groupColDesc.colName));
			branchIdx = ((DbParallelBuffer) buffer.dbBuffer).getIndexByField(groupColDesc.colName, branchName);
		}
		if (next != null)
			next.setDataBuffer(buffer, mdl);
	}

	public DataBuffer getDataBuffer() {
		return buffer;
	}

	public String dump() {
		return "";
	}

	public boolean isShared() {
		// Computed once and cached. Shared means the buffer is parallel and some later level down
		// the next chain has sibling branch names; the buffer must be set before the first call.
		if (sharedState != -1) {
			if (sharedState <= 0)
				return false;
			else
				return true;
		} else {
			if (buffer.dbBuffer instanceof DbParallelBuffer) {
				GroupModel model = next;
				while (model != null) {
					if (model.branchNames != null && model.branchNames.size() > 0) {
						sharedState = 1;
						return true;
					}
					model = model.next;
				}
			}
		}
		sharedState = 0;
		return false;
	}

	public void clear() {
		// References are released only while a record model is still held; the leaf records down
		// the next chain are cleared in every case.
		if (recordModel != null) {
			recordModel.currentRecord = null;
			recordModel.clear();
			recordModel = null;
			breaker = null;
			buffer = null;
			recordModel = null;
			modelCreater = null;
		}
		GroupModel p = this;
		do {
			if (p instanceof LeafGroupModel) {
				((LeafGroupModel) p).outerRecord = null;
				((LeafGroupModel) p).innerRecord = null;
			}
		} while ((p = p.nextGroupModel()) != null);
	}

	/**
	 * @return the reprocessDesc
	 */
	public DbColDesc getReprocess() {
		return reprocessDesc;
	}

	/**
	 * @param reprocessDesc the reprocessDesc to set
	 */
	public void setReprocess(DbColDesc reprocessDesc) {
		this.reprocessDesc = reprocessDesc;
	}

	/**
	 * 返回分组中的GROUP_OTHERS的名字
	 * 
	 * @return
	 */
	public String getKeepOtherName() {
		return otherName;
	}
}
