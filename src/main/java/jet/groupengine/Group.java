/*
 * Builds and serves one node of a report's group tree, with parallel branches kept as sibling
 * nodes. Records are fed in through the grouping overloads, which run the node's aggregations and
 * group-filter aggregations, selecting them by branch index and base-group level. Readers take
 * children through peek, peekOut and fetch, which block on the node's monitor through mustWait
 * until markBroken computes the level sums, sets broken and notifies. fetch also computes the
 * global H sums before the first child and the global F sums at the end, then carries on into the
 * sibling groups. applyFilter resets the sums from the root, prunes leaf and mid groups left
 * empty, and re-runs breaking.
 */
package jet.groupengine;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbParallelBuffer;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.AggDesc;
import jet.formula.AggObject;
import jet.formula.Aggregation;
import jet.formula.Distinctcount;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.util.FilterBufferInfo;
import jet.util.IntBuf;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;
import jet.util.QuickSorter;
import jet.util.TreeIterater;

/**
 * Implements QuickSortableVector so sortGroup can hand the node itself to QuickSorter, with
 * nodeAt, swap and sortComplete supplied by subclasses; AggObject lets formulas read aggregates
 * through getAggValue.
 */
public abstract class Group
	implements AggObject, QuickSortableVector
{

	public String getGroupByName()
	{
		return model.getGroupByName();
	}

	/**
	 * Resets this branch's sums across the whole tree, then filters each leaf in this branch's
	 * leaf list and prunes what became empty. When no leaf list matches this node's branch, only
	 * the reset is done.
	 */
	public void applyFilter(FilterBufferInfo filterinfo)
		throws SQLException
	{
		Group rootgroup;
		// The loop has an empty body: it only moves rootgroup up to the topmost ancestor.
		for (rootgroup=this; rootgroup.getParent()!=null; rootgroup=rootgroup.getParent());
		
		rootgroup.resetAggGroupLevel(branchIdx);
		
		LeafGroupList curlglist = getCurLGList();
		boolean mustpreparesibling = curlglist != null;
		if(mustpreparesibling)
		{
			Vector lgs = curlglist.getLeafGroups();
			Object oj = null;
			int index = 0;
			int count = 0;
			Vector removedmid = new Vector(10);
			for(int i=0; i<lgs.size(); i++)
			{
				LeafGroup lg = (LeafGroup)lgs.elementAt(i);
				// index is threaded from one leaf to the next, and count is the number of leaves
				// removed so far; both are passed to applyLeafFilter.
				index = lg.applyLeafFilter(filterinfo, index, count);
				
				if(lg.size() == 0)
				{
					// A leaf with no parent is left in place even when empty and is not counted as
					// removed.
					MidGroup mg = (MidGroup)lg.getParent();
					if(mg != null)
					{
						mg.remove( lg );
						curlglist.remove(lg);
						if(!removedmid.contains(mg))
							removedmid.addElement(mg);
						count++;
						i--;
					}
				}
			}

			// 检查 所有的 MidGroup 里面是否还有LeafGroup
			oj = null;
			// removedmid grows while it is scanned, because each emptied mid group appends its
			// parent, so pruning climbs any number of levels in one pass. Example: leaf L under M1
			// under M2; removing L empties M1, M1 is removed from M2, and M2 is appended and
			// checked later in the same loop.
			for(int i=0; i<removedmid.size(); i++)
			{
				MidGroup mg = (MidGroup)removedmid.elementAt(i);
				if(mg.size() == 0)
				{
					MidGroup mg2 = (MidGroup)mg.getParent();
					if( mg2 != null)
					{
						mg2.remove( mg );
						if(!removedmid.contains(mg2))
							removedmid.addElement(mg2);
					}
				}
			}
			// 所有数据都被过滤掉时不再重算合计
			if( rootgroup.size() <= 0 && count != 0 )
				return;
			
			// Reached when the root still holds something or no leaf was removed. breaking
			// re-evaluates the root's group filters and those of its siblings.
			rootgroup.breaking();
		}

		return;
	}

	/**
	 * Copies the cell named by each captured field from rec into dbFieldValues; a null rec skips
	 * that copy. setDbValueForSort fills sortValues only when there are no dbFieldValues.
	 */
	public void setDBValues(Record rec)
	{
		if(dbFieldValues != null && rec != null)
		{
			for(int i = 0; i < dbFieldValues.length; i++)
			{
				DbValue v = rec.getCell(dbFieldValues[i].getColDesc());
				dbFieldValues[i].set(v);
			}
		}
		setDbValueForSort(rec);
	}

	public void setID(int i)
	{
		id = i;
	}

	/**
	 * Walks from this node up to the root, clearing each parent's subgroups and re-adding only the
	 * child on the path. The tree is left as a single chain that ends at this node.
	 */
	public void removeAllExceptMe()
	{
		MidGroup mg = (MidGroup)getParent();
		for(Group g=this; mg!=null; g=mg,mg=(MidGroup)mg.getParent())
		{
			Vector subgroups = mg.getSubgroups();
			subgroups.removeAllElements();
			mg.addSubGroup(g);
		}

	}

	/**
	 * True only when the formula queue holds a global F-sum queue for this group's level.
	 */
	public boolean hasGlobalF()
	{
		boolean haff = false;
		if(model.buffer.formulaQueue != null)
			haff = model.buffer.formulaQueue.getGlobalFSumQueue(model.groupIndex) != null;
		return haff;
	}

	/**
	 * 获取当前Group上所有的LeafGroupList
	 * 
	 */
	public LeafGroupList[] getLGList()
	{
		// The array holds one slot per parallel branch, or one slot for a plain buffer. The model
		// chain is rewound with prevGroupModel, then walked forward with nextToMe, storing each
		// LeafGroupModel's list in order.
		int arrsize = 1;
		if(model.buffer.dbBuffer instanceof DbParallelBuffer)
			arrsize = ((DbParallelBuffer)model.buffer.dbBuffer).getParallelSize();
		LeafGroupList[] ret = new LeafGroupList[arrsize];

		int idx = 0;
		GroupModel mdl = model;
		while(mdl.prevGroupModel() != null)
			mdl = mdl.prevGroupModel();//直到最前

		while(mdl != null)//得到一组groupModel，以下操作是把LeafGroupModel取出
		{
			if(mdl instanceof LeafGroupModel)
				ret[idx++] = ((LeafGroupModel)mdl).list;
			mdl = mdl.nextToMe();
		}


		return ret;
	}

	/**
	 * Compares this group's value with the record's cell for the group column, or with the
	 * special-function column when there is no group column; the sign follows DbValue.compareTo.
	 */
	int compare(Record rec)
	{
		int i = 0;
		if(model.groupColDesc != null)
			i = groupValue.compareTo(rec.getCell(model.groupColDesc));
		else
			i = groupValue.compareTo(rec.getCell(model.specFuncDesc));
		return i;
	}

	/**
	 * Gives the position among the parent's subgroups and needs the parent to be a MidGroup;
	 * indexOf yields -1 if this node is not listed there. A root gives 0.
	 */
	public int groupNumber()
	{
		if(parentGroup != null)
			return ((MidGroup)parentGroup).subgroups.indexOf(this);
		else
			return 0;
	}

	/**
	 * Counts the children of the parent, this node included; a root counts as 1.
	 */
	public int totalGroupNumber()
	{
		if(parentGroup != null)
			return parentGroup.size();
		else
			return 1;
	}

	public Vector getBranchIdxes()
	{
		return branchIdxes;
	}

	public void setPrevGroup(Group pg)
	{
		parentGroup = pg;
	}

	/**
	 * Runs every aggregation and group-filter aggregation with no branch or level check.
	 */
	public void grouping(Record rec)
	{
		if(aggregations != null)
		{
			for(int i = 0; i < aggregations.length; i++)
				aggregations[i].exec(rec);

		}
		if(groupFilterAggs != null)
		{
			for(int i = 0; i < groupFilterAggs.length; i++)
				groupFilterAggs[i].exec(rec);

		}
	}

	/**
	 * The first branch index other than -1 sticks to this node, and each distinct branch index
	 * seen is recorded once in branchIdxes.
	 */
	public void grouping(Record rec, int level, int branchIdx, String groupbyname)
	{
		if(this.branchIdx == -1)
			this.branchIdx = branchIdx;
		if(branchIdx != -1){
			Integer integer=new Integer(branchIdx);
			if(!branchIdxes.contains(integer))
				branchIdxes.add(integer);
		}
		
		if(aggregations != null)
		{
			for(int i = 0; i < aggregations.length; i++){
				// When aggIndexes is null, every aggregation belongs to every branch.
				if(model.aggIndexes != null && model.aggIndexes[i] != branchIdx)
					continue;				
				// An aggregation with a base group runs only for levels above it. Example:
				// baseGroup 2 runs at level 1 and is skipped at level 2 or 3; baseGroup -1 always
				// runs.
				if(aggregations[i].getBaseGroup()>= 0 && level >= aggregations[i].getBaseGroup())
					continue;
				aggregations[i].exec(rec);
			}
		}
		if(groupFilterAggs != null){
			for(int i = 0; i < groupFilterAggs.length; i++){
				if(model.groupFilterIdx != null && model.groupFilterIdx[i] != branchIdx)
					continue;	
				if(groupFilterAggs[i].getBaseGroup()>= 0 && level >= groupFilterAggs[i].getBaseGroup())
					continue;				
				groupFilterAggs[i].exec(rec);
			}
		}
	}

	/**
	 * 遍历当前group下所有Record时，使用该方法为每条数据计算Aggregation
	 * level为当前所属level，aggDesc的baseGroup与level做比较，这样可以滤去重复的合计
	 * @param rec
	 * @param level
	 */
	public void grouping(Record rec, int level)
	{
		// Unlike the branch-aware overload, this one checks no branch, and it runs group-filter
		// aggregations for every record whatever their base group.
		if(aggregations != null)
		{
			for(int i = 0; i < aggregations.length; i++)
			{
				if(aggregations[i].getBaseGroup()>= 0 && level >= aggregations[i].getBaseGroup())
					continue;
				aggregations[i].exec(rec);
			}
		}
		if(groupFilterAggs != null)
		{
			for(int i = 0; i < groupFilterAggs.length; i++){
				groupFilterAggs[i].exec(rec);
			}
		}
	}

	/**
	 * @param force 为false时跳过设置了baseGroup的聚集
	 */
	public void grouping(Record rec, boolean force, int branchIdx)
	{
		// With force true, the base group is ignored and only the branch match decides, using the
		// same aggIndexes and groupFilterIdx rule as the level-aware overload.
		int i;
		if(aggregations != null)
		{
			for(i = 0; i < aggregations.length; i++){
				if(model.aggIndexes != null && model.aggIndexes[i] != branchIdx)
					continue;				
				if(aggregations[i].getBaseGroup()>= 0 && !force)
					continue;
				aggregations[i].exec(rec);
			}
		}
		if(groupFilterAggs != null){
			for(i = 0; i < groupFilterAggs.length; i++){
				if(model.groupFilterIdx != null && model.groupFilterIdx[i] != branchIdx)
					continue;	
				if(groupFilterAggs[i].getBaseGroup()>= 0 && !force)
					continue;				
				groupFilterAggs[i].exec(rec);
			}
		}
	}

	/**
	 * Rewinds this node and, recursively, each sibling, so the next fetch starts again at the
	 * first child of the main branch; subCursor -1 means no sibling has been entered.
	 */
	public synchronized void resetCursor()
	{
		cursor = 0;
		subCursor = -1;
		int count;
		int i;
		for(count = siblings == null ? 0 : siblings.size(),i = 0; i < count; i++)
			((Group)siblings.elementAt(i)).resetCursor();

	}

	/**
	 * Both vectors are created together and stay index-aligned: siblingBranchIdxes at i is the
	 * branch of siblings at i. Duplicate branch indexes are not checked.
	 */
	public void addSibling(int branchIdx, Group group)
	{
		if(siblingBranchIdxes == null)
		{
			siblingBranchIdxes = new Vector();
			siblings = new Vector();
		}
		siblingBranchIdxes.add(new Integer(branchIdx));
		siblings.add(group);
	}

	public abstract void peekLastRecord(Record record);

	abstract Group peekLastRecord(Record record, int i);

	/**
	 * Loads the last record into the buffer's previousRecords slot for idx. When a group is found,
	 * it refreshes that record and overlays the captured values of that group and all its
	 * ancestors. The same record object is returned on every call and is overwritten by the next
	 * one.
	 */
	public Record peekLastRecord(int idx)
	{
		Group g = peekLastRecord(model.buffer.previousRecords[idx], idx);
		if(g != null)
		{
			model.buffer.previousRecords[idx].refresh(true);
			g.restoreRecordChain(model.buffer.previousRecords[idx]);
		}
		return model.buffer.previousRecords[idx];
	}

	public abstract QuickSortableNode nodeAt(int i);

	/**
	 * Appends '@' and the id to Object's default text.
	 */
	public String toString()
	{
		return super.toString()+'@'+id;
	}

	public abstract boolean sortComplete(int j, int k);

	/**
	 * Asks the breaker of this model and of each later model linked through next, stopping at the
	 * first one that discards the record.
	 */
	boolean isDiscard(Record rec)
	{
		boolean ret = false;
		GroupModel mdl = model;
		do
			ret |= mdl.breaker.isDiscard(rec);
		while(!ret && (mdl = mdl.next) != null);
		return ret;
	}

	/**
	 * True when either a global H-sum or a global F-sum queue exists for this level; mustWait and
	 * whyNotSortable both read it.
	 */
	boolean hasGlobalHF()
	{
		boolean hf = false;
		if(model.buffer.formulaQueue != null)
		{
			hf = model.buffer.formulaQueue.getGlobalHSumQueue(model.groupIndex) != null;
			if(!hf)
				hf = model.buffer.formulaQueue.getGlobalFSumQueue(model.groupIndex) != null;
		}
		return hf;
	}

	/**
	 * Unlike getLGList, this searches forward from this node's own model and returns the first
	 * leaf list whose branch equals this node's branch, or null.
	 */
	public LeafGroupList getCurLGList()
	{
		LeafGroupList ll = null;
		for(GroupModel mdl = model; mdl != null; mdl = mdl.nextToMe())
		{
			if((mdl instanceof LeafGroupModel) && mdl.branchIdx == this.branchIdx)
			{
				ll = ((LeafGroupModel)mdl).list;
				break;
			}
		}

		return ll;
	}

	/**
	 * The level sums are computed before broken is set, so threads released by notifyAll find them
	 * already filled.
	 */
	void markBroken()
	{
		computeGroupLevelSums();
		broken = true;
		synchronized(this)
		{
			notifyAll();
		}
	}

	boolean needSortSubs()
	{
		return model.hasReprocess();
	}

    /**
     * Group value, formula values and field values are cloned element by element. Aggregations,
     * group filters and the model are shared by reference. Parent, siblings, sortValues, gfLogic
     * and branchIdxes are not copied.
     */
    void copy(Group group) {
        int i;
        group.groupValue = groupValue != null ? (DbValue) groupValue.clone() : groupValue;
        if(groupLevelValues != null) {
            group.groupLevelValues = new DbValue[groupLevelValues.length];
            for(i = 0; i < groupLevelValues.length; i++)
                group.groupLevelValues[i] = groupLevelValues[i] != null ? (DbValue) groupLevelValues[i].clone() : groupLevelValues[i];
        }
        if(dbFieldValues != null) {
            group.dbFieldValues = new DbValue[dbFieldValues.length];
            for(i = 0; i < dbFieldValues.length; i++)
                group.dbFieldValues[i] = dbFieldValues[i] != null ? (DbValue) dbFieldValues[i].clone() : dbFieldValues[i];
        }
        group.aggregations = aggregations;
        group.groupFilterAggs = groupFilterAggs;
        group.model = model;
        group.broken = broken;
        group.id = id;
        group.cursor = cursor;
        group.subCursor = subCursor;
        group.branchIdx = branchIdx;
    }
    
    public void setBranchIdx(int branchIdx) {
        this.branchIdx = branchIdx;
    }
    
    public int getBranchIdx() {
        return branchIdx;
    }
    	
	public abstract Group dup();

	/**
	 * Get all of records of the current group and it's sub-groups.
	 */
	public int[] allRecords() {
		// Walks the subtree with TreeIterater and joins the record indexes of each LeafGroup in
		// iteration order.
		IntVector vector = new IntVector();
		TreeIterater iterater = new TreeIterater(this,false, true);
		Group group;
		while((group = (Group)iterater.next())!=null) {
			if(group instanceof LeafGroup)
		        vector.addElements(((LeafGroup)group).getRecordIndexs(),false);
		}
        vector.trimToSize();
        return vector.getAllElements();
	}

	/**
	 * Get all of records of the specified sub-branch.
	 */
	public int[] allRecords(int branchIdx) {
		// -1 takes the whole subtree, and a leaf of another branch defers to the sibling that get
		// finds. Otherwise positions 0, 1, 2 and on are read through peekOut, which may block
		// until the node is broken; leaves and groups are gathered and other objects skipped until
		// a GroupEnd.
		if(branchIdx==-1) {
			return allRecords();
		} else {
			if(this instanceof LeafGroup) {
				if(this.branchIdx!=branchIdx)
					return get(branchIdx).allRecords();
				return allRecords();
			}
			IntBuf intbuf = new IntBuf();
			Object obj=null;
			int i=0;
			while(true)
			{
				obj = peekOut(i++, branchIdx);
				if(obj instanceof LeafGroup)
					intbuf.append(((LeafGroup)obj).allRecords());
				else if(obj instanceof Group)
					intbuf.append(((Group)obj).allRecords(branchIdx));
				else 
					if(obj instanceof GroupEnd)
						return intbuf.toIntArray();					
			}
			
		}
	}
	
	public Vector getSiblings() {
		return siblings;
	}

	/**
	 * Sums size() over each LeafGroup in the subtree; mid groups add nothing themselves.
	 */
	public int sizeOfRecords() {
		int size = 0;
		TreeIterater iterater = new TreeIterater(this,false, true);
		Group group;
		while((group = (Group)iterater.next())!=null) {
			if(group instanceof LeafGroup)
		        size += group.size();
		}
        return size;
	}

    /**
     * Waits on this node's monitor while mustWait holds. An exception while waiting is logged and
     * the wait repeats; notifyAll after the read wakes other threads waiting on this node.
     */
    public synchronized Object peekOut(int pos)
    {
        for(; mustWait(pos);) {
            try {
                wait();
            } catch(Exception err) {
                if(logger.isErrorEnabled())
    				logger.error("", err);
            }
        }
        Object obj = peek(pos++);
        notifyAll();
        return obj;
    }

	/**
	 * 取出当前group中对应 branchIdx 的对象
	 */
	public Object peekOut(int pos, int branchIdx) {
		// get resolves the branch, falling back to this node, so the wait below may be on a
		// sibling's monitor.
		Group group = get(branchIdx);
        // waits on the group that is notified, without holding this one meanwhile
        synchronized(group) {
        for(; group.mustWait(pos);) {
            try {
                group.wait();
            } catch(Exception err) {
                if(logger.isErrorEnabled())
    				logger.error("", err);
            }
        }
        }
        // The read is done while holding this node's monitor rather than the resolved group's, and
        // notifyAll wakes threads waiting on this node.
        synchronized(this) {
        Object obj = group.peek(pos++, branchIdx);
        notifyAll();
        return obj;
        }
	}

	/**
	 * Get the number of records of the specified sub-branch.
	 * @param branchIdx 为-1表示缺省branch
	 */
	public int sizeOfRecords(int branchIdx) {
		// Works like allRecords(int) but adds up counts. A leaf returns its own size whatever
		// branch is asked for.
		if(branchIdx==-1) {
			return sizeOfRecords();
		} else {
			if(this instanceof LeafGroup) {
				return size();
			}
			int size=0;
			Object obj=null;
			int i=0;
			while(true)
			{
				obj = peekOut(i++, branchIdx);
				if(obj instanceof LeafGroup)
					size+=((Group)obj).size();
				else if(obj instanceof Group)
					size+=((Group)obj).sizeOfRecords(branchIdx);
				else 
					if(obj instanceof GroupEnd)
						return size;					
			}
			
		}
	}
	
    /**
     * Fills the first formula values from the level-1 sum queue for this level. The javaFormula
     * context is locked for the whole pass; its record starts at this branch's record (branch 0
     * for -1) and moves whenever groupLevelsBranchIdx changes between neighbouring formulas.
     * Example: indexes {0,0,1} run formulas 0 and 1 on records[0] and formula 2 on records[1].
     * Each result is copied from the cell the formula names.
     */
    final void computeGroupLevelSums() {
        if(model.buffer.formulaQueue == null) return;
        Vector sums = model.buffer.formulaQueue.getSumFmlQueue(1, model.groupIndex);
        if(sums == null) return;
        
        int size = sums.size();
        synchronized(model.buffer.javaFormula) {
            int branch = branchIdx==-1?0:branchIdx;
            model.buffer.javaFormula.rec = model.buffer.records[branch];
            model.buffer.javaFormula.agg = this;
            for(int i = 0; i < size; i++) {
                if(model.groupLevelsBranchIdx!=null
                        &&(i==0 || model.groupLevelsBranchIdx[i]!=model.groupLevelsBranchIdx[i-1])) {
                    model.buffer.javaFormula.rec = 
                        model.buffer.records[model.groupLevelsBranchIdx[i]];
                }
                JetRptFormula formula = (JetRptFormula)sums.elementAt(i);
                formula.exec(model.buffer.javaFormula);
                groupLevelValues[i].set(model.buffer.javaFormula.rec.getCell(formula.getColDesc()));
            }
        }
    }

	//对于一个应用了过滤器的单元格,需要对它以及它的孩子节点重新初始化aggregations and groupLevelValues，以避免数据被重复计算
	public void resetAggGroupLevel(int branchIdx){
		// Setting applyFilter makes mustWait block readers until this node is broken again. Only
		// the aggregations and formula values of the given branch are reset, or all of them when
		// the index arrays are null. Cursors and broken are cleared, and each subgroup's
		// counterpart for the branch is reset in turn.
		applyFilter = true;
		//如果含有AggValues,对它重新初始化
		if(aggregations != null){
			for(int i = 0; i < aggregations.length; i++){
				if(model.aggIndexes != null && model.aggIndexes[i] != branchIdx)
					continue;
				aggregations[i].reset();
			}
		}
		//如果含有groupLevelValues,将这些值初始化为null
		if(groupLevelValues != null){
			for(int i = 0; i < groupLevelValues.length; i++){
				if(model.groupLevelsBranchIdx != null && model.groupLevelsBranchIdx[i] != branchIdx)
					continue;
				groupLevelValues[i].setNull();
			}
		}
		
		broken = false;
		cursor = 0;
		subCursor = -1;
		
		//如果该单元格含有孩子节点,则同样将这些孩子节点上的aggValues,groupLevelValues做同样的处理
		if( this instanceof MidGroup ){
			Vector vector = ((MidGroup)this).getSubgroups();
			int count = vector == null ? 0 : vector.size();
			Group g = null;
			for(int i = 0; i < count; i++){
				
				g = (Group)vector.elementAt(i);
				g = g.get(branchIdx);
				if(g == null)
					continue;
				g.resetAggGroupLevel(branchIdx);
			}
		}
		return;
	}

	public abstract Object peek(int i);

	/**
	 * 在当前group中查找分枝branchIdx的对象。
	 * 如：branchIdx=2.表示当前group中单子branch为2的对象。
	 */
	public abstract Object peek(int i, int j);

	public abstract void peekFirstRecord(Record record);

	abstract Group peekFirstRecord(Record record, int i);

	/**
	 * Counterpart of peekLastRecord(int) that loads the first record instead of the last.
	 */
	public Record peekFirstRecord(int idx)
	{
		Group g = peekFirstRecord(model.buffer.previousRecords[idx], idx);
		if(g != null)
		{
			model.buffer.previousRecords[idx].refresh(true);
			g.restoreRecordChain(model.buffer.previousRecords[idx]);
		}
		return model.buffer.previousRecords[idx];
	}

	/**
	 * Detaches the first sibling and hands it the remaining sibling vectors, which are shared
	 * rather than copied; both vectors become null once emptied.
	 */
	public Group removeMain() {
		Group mainSib = null;
		if(siblingBranchIdxes != null) {
			if(siblingBranchIdxes.size()>0) {
				mainSib = (Group)siblings.elementAt(0);
				siblings.removeElementAt(0);
				siblingBranchIdxes.removeElementAt(0);
			}
			if(siblings.size()==0) {
				siblings = null;
				siblingBranchIdxes = null;
			}
			mainSib.siblings = siblings;
			mainSib.siblingBranchIdxes = siblingBranchIdxes;
		}
		return mainSib;
		
	}
	// 取平行分支的Group	
	public Group getSibling(int branchIdx)
    {
        // Tries an exact branch match first, then the first non-leaf sibling whose model counts
        // the branch as a child branch. Unlike get, it returns null instead of this node when
        // neither is found.
        if(branchIdx != -1 && siblingBranchIdxes != null) {
	        int idx = siblingBranchIdxes.indexOf(new Integer(branchIdx));
	        if(idx != -1)
	        	return (Group)siblings.elementAt(idx);
        }
        int count = siblings == null ? 0 : siblings.size();
        for(int i=0; i<count; i++) {
        	Group g = (Group)siblings.elementAt(i);
    		if(!(g instanceof LeafGroup) && g.model.isChildBranch(branchIdx)) {
    			return g;
    		}
        }
        return null;
    }

	boolean sortNeeded()
	{
		// Sorting is needed when a reprocess column is set and reOrder is anything but 3.
		return model.reprocessDesc != null && model.reOrder != 3;
	}

	public abstract LeafGroup peekFirstLeafGroup();

	/**
	 * Asking for a deeper level than this node's throws. For a shallower level, parents are
	 * climbed up to curLevel minus level steps, taking the aggregate from the first ancestor at
	 * that level; example: curLevel 3 and level 1 check the parent at 2, then the grandparent at
	 * 1. With no records in the buffer, the aggregation's own value object is set to 0 for a count
	 * and to null otherwise.
	 */
	public DbValue getAggValue(int level, int aggIdx) {
		DbValue aggValue = null;
		int curLevel = model.groupIndex;
		Aggregation agg = null;
		Group g;
		if(curLevel != level) {
			if(curLevel<=level)
				throw new RuntimeException("Can not get sub group's agg."+level+"   "+model.getGroupByName()+"  "+curLevel);
			g = this;
			for(int i=0; i<curLevel-level; i++) {
				if(g.parentGroup!=null)
					g = g.parentGroup;
				if(g.getGroupModel().groupIndex == level) {
					agg = g.aggregations[aggIdx];
					aggValue = agg.getValue();
					break;
				}
			}

		} else {
			agg = aggregations[aggIdx];
			aggValue = agg.getValue();
		}
		if(model.buffer.isNoRecord()) {
			if(agg != null && agg.isCountFunc())
				((DbBigInt)aggValue).set(0L);
			else {
				aggValue.setNull();
			}
		}
		
		return aggValue;
	}
	
	public DbValue getAggValue(AggDesc desc) {
		// grpidx and calIndex are resolved on first use, when either is still -1.
		if(desc.grpidx==-1 || desc.calIndex==-1)
			model.prepareAggDesc(desc);
		return getAggValue(desc.grpidx, desc.calIndex);
	}

	public void setFormulaValue(int i, DbValue value)
	{
		groupLevelValues[i].set(value);
	}

	public abstract void swap(int i, int j);

	public DbValue getGroupValue()
	{
		return groupValue;
	}

	public DbValue getSortValue()
	{
		DbValue value = null;
		int i = model.sortValueIndex;
		boolean reset = false;
		int k = 0;
		int m = 0;
		try{
			// model.sortValueIndex is kept on the model and used as is; an exception from a null
			// array or a stale index drops to the search below.
			if(model.useSortFields){
				if(groupLevelValues[i].getColDesc().colName.equals(model.prev.reprocessDesc.colName)){
					value = groupLevelValues[i];
					return value;
				}else{
					value = sortValues[i];
					return value;
				}
			}else{
				value = dbFieldValues[i];
				return value;
			}
		}catch(Exception e){
			// The search matches by column name against the previous model's reprocess column:
			// groupLevelValues first, then sortValues, then dbFieldValues. It writes the found
			// index back into the model so later calls take the direct path.
			for(m = 0; groupLevelValues != null && m < groupLevelValues.length; m++){
				if(groupLevelValues[m].getColDesc().colName.equals(model.prev.reprocessDesc.colName)){
					model.sortValueIndex = m;
					reset = true;
					break;
				}
			}
			
			//获取排序数据除GroupLevel数据外又增加了sortValues
			for(m = 0; !reset && groupLevelValues != null && sortValues != null && m < sortValues.length; m++){
				if(sortValues[m].getColDesc().colName.equals(model.prev.reprocessDesc.colName)){
					model.sortValueIndex = m;
					k = 1;
					break;
				}
			}
			
			boolean found = false;
			
			for(int l = 0; !reset && dbFieldValues != null && l < dbFieldValues.length; l++){
				if(dbFieldValues[l].getColDesc().colName.equals(model.prev.reprocessDesc.colName)){
					model.sortValueIndex = l;
					reset = true;
					found = true;
					model.useSortFields = false;
					break;
				}
			}
			
			if(!reset && sortValues != null && !found){
				for(m =0 ; m < sortValues.length; m++){
					if(sortValues[m].getColDesc().colName.equals(model.prev.reprocessDesc.colName)){
						model.sortValueIndex = m;
						k = 1;
						reset = true;
						break;
					}
				}
			}
			
			if(model.useSortFields)
				value = k==1 ? sortValues[model.sortValueIndex] : groupLevelValues[model.sortValueIndex];
			else
				value = dbFieldValues[model.sortValueIndex];
		}
		return value;
	}

	/**
	 * Blocks while mustWait(cursor) holds, and computes the global H sums just before the first
	 * child goes out.
	 */
	public synchronized Object fetch()
	{
		for(; mustWait(cursor);) {
			try {
				wait();
			} catch(Exception err) {
				if(logger.isErrorEnabled())
					logger.error("", err);
			}
		}
		if(cursor == 0)
		{
			fetchStarted = true;
			computeGlobalHSums();
		}
		Object obj = peek(cursor++);
		if(obj instanceof GroupEnd)
		{
			// At the end of the main branch the F sums are computed, then fetch drains the
			// siblings in order from subCursor. GroupEnd is passed on only once the last sibling
			// has ended too. Example: with two siblings where the first is exhausted, subCursor
			// moves to 1 and the second sibling's object is returned.
			computeGlobalFSums();
			int count = siblings == null ? 0 : siblings.size();
			if(count > 0 && subCursor < count)
			{
				if(subCursor == -1)
					subCursor = 0;
				for(Group sg = (Group)siblings.elementAt(subCursor); ; sg = (Group)siblings.elementAt(subCursor))
				{
					obj = sg.fetch();
					if(!(obj instanceof GroupEnd) || subCursor >= count - 1)
						break;
					subCursor++;
				}

			}
		}
		notifyAll();
		return obj;
	}

    boolean mustWait(int pos) {
		boolean must = false;
		// Never waits once broken. Before that, it waits when pos is past the children held so
		// far, or when any of these holds: reprocess sort, top-N, global sums, group filters or a
		// pending filter. Because && binds tighter than ||, the next-model test is a single term:
		// a next model exists, it is not sorted by the server, and its orderValue is not 3.
		if(!broken && (pos >= size() || needSortSubs() || model.topN != -1 || model.next != null && !model.next.sortByServer && model.next.orderValue != 3 || hasGlobalHF() || groupFilterAggs != null || applyFilter))
			must = true;
		return must;
	}

	public DbValue getGroupName()
	{
		return groupValue;
	}

	void computeGlobalFSums()
	{
		if(model.buffer.formulaQueue == null)
			return;
		// F sums sit in groupLevelValues after the level sums and the H sums. Example: sumFmlCount
		// 2 and globalHSumCount 1 put F formula i in slot i+3.
		Vector sums = model.buffer.formulaQueue.getGlobalFSumQueue(model.groupIndex);
		if(sums == null)
			return;
		int branch = branchIdx != -1 ? branchIdx : 0;
		int size = sums.size();
		if(model.groupLevelsBranchIdx != null) {
		    // Only branches that own at least one F formula get their last record loaded, together
		    // with the values of its group chain.
		    for(int i=0; i<model.buffer.records.length; i++) {
		        if(containsInt(model.groupLevelsBranchIdx, 
		                model.sumFmlCount+model.globalHSumCount,size,i)) {
		            Group g = peekLastRecord(model.buffer.records[i], i);
		    		if(g != null) {
		    			model.buffer.records[i].refresh(true);
		    			g.restoreRecordChain(model.buffer.records[i]);
		    		}
		        }
		    }
		} else {
			peekLastRecord(model.buffer.records[branch]);
			model.buffer.records[branch].refresh(true);
			restoreRecordChain(model.buffer.records[branch]);
		}
		synchronized(model.buffer.javaFormula) {
            model.buffer.javaFormula.rec = model.buffer.records[branch];
            model.buffer.javaFormula.agg = this;
			for(int i = 0; i < size; i++) {
			    if(model.groupLevelsBranchIdx!=null
		                &&(i==0 ||
		                     model.groupLevelsBranchIdx[i+model.sumFmlCount+model.globalHSumCount]!=
		                         model.groupLevelsBranchIdx[i+model.sumFmlCount+model.globalHSumCount-1])) {
		            model.buffer.javaFormula.rec = 
		                model.buffer.records[model.groupLevelsBranchIdx[i+model.sumFmlCount+model.globalHSumCount]];
		        }
				JetRptFormula formula = (JetRptFormula)sums.elementAt(i);
				formula.exec(model.buffer.javaFormula);
				groupLevelValues[i+model.sumFmlCount+model.globalHSumCount].set(
                        model.buffer.javaFormula.rec.getCell(formula.getColDesc()));				
			}
		}
	}

    String whyNotSortable(int idx) {
	    // Tests the wait conditions one at a time and names the first that applies; a broken group
	    // keeps the default text.
	    String reason = "unknow reason";
	    if(broken) {//该group已经被遍历
	    } else if(idx >= size()) {
	        reason = "index >= size()";
	    } else if(needSortSubs()) {
	        reason = "needSortSubs()";
	    } else if(model.topN != -1) {
	        reason = "model.topN != -1";
        } else if(!model.sortByServer && model.orderValue!=3) {
	        reason = "!model.bSortByServer";
	    } else if(hasGlobalHF()) {
	        reason = "hasGlobalHF()";
	    } else if(groupFilterAggs != null) {
	        reason = "has group filter";
	    }
	    return reason;
	}
	
	void computeGlobalHSums()
	{
		if(model.buffer.formulaQueue == null) return;
		Vector sums = model.buffer.formulaQueue.getGlobalHSumQueue(model.groupIndex);
		if(sums == null) return;
		
		// Mirrors computeGlobalFSums, but it loads first records and writes its results into the
		// slots right after the sumFmlCount level sums.
		int branch = branchIdx!=-1?branchIdx:0;
		int size = sums.size();
		if(model.groupLevelsBranchIdx != null) {
		    for(int i=0; i<model.buffer.records.length; i++) {
		        if(containsInt(model.groupLevelsBranchIdx, 
		                model.sumFmlCount,size,i)) {
		            Group g = peekFirstRecord(model.buffer.records[i], i);
		    		if(g != null) {
		    			model.buffer.records[i].refresh(true);
		    			g.restoreRecordChain(model.buffer.records[i]);
		    		}
		        }
		    }
		} else {
			peekFirstRecord(model.buffer.records[branch]);
			model.buffer.records[branch].refresh(true);
			restoreRecordChain(model.buffer.records[branch]);
		}
		synchronized(model.buffer.javaFormula) {
            model.buffer.javaFormula.rec = model.buffer.records[branch];
            model.buffer.javaFormula.agg = this;
			for(int i = 0; i < size; i++) {
			    if(model.groupLevelsBranchIdx!=null
		                &&(i==0 ||
		                     model.groupLevelsBranchIdx[i+model.sumFmlCount]!=
		                         model.groupLevelsBranchIdx[i+model.sumFmlCount-1])) {
		            model.buffer.javaFormula.rec = 
		                model.buffer.records[model.groupLevelsBranchIdx[i+model.sumFmlCount]];
		        }
				JetRptFormula formula = (JetRptFormula)sums.elementAt(i);
				formula.exec(model.buffer.javaFormula);
				groupLevelValues[i+model.sumFmlCount].set(
	                        model.buffer.javaFormula.rec.getCell(formula.getColDesc()));
			}
		}
	}

	private boolean containsInt(int idxes[], int start, int length, int idx) {
	    // Scans idxes from start for length entries; the caller keeps that range inside the array.
	    for(int i=start,count=start+length; i<count; i++)
	        if(idxes[i]==idx)
	            return true;
	    return false;
	}
	
	//得到子Group,如果branchIdx为-1则返回自己
	public Group get(int branchIdx)
    {
        // Returns this node for -1, for its own branch, or when it has no siblings. Otherwise it
        // tries an exact sibling match, then the first non-leaf sibling that covers the branch as
        // a child branch, and falls back to this node, so it never returns null.
        if(branchIdx == -1 || branchIdx == this.branchIdx || siblingBranchIdxes == null) return this;
		Group g = null;
		int idx = siblingBranchIdxes==null?-1:
		        siblingBranchIdxes.indexOf(new Integer(branchIdx));
        if(idx != -1)
        	g = (Group)siblings.elementAt(idx);
        else {
            int count = siblings.size();
            for(int i=0; i<count; i++) {
                g = (Group)siblings.elementAt(i);
                if(!(g instanceof LeafGroup) && g.model.isChildBranch(branchIdx)) {
                	return g;
                }
            }
            g = this;
        }		
		
		return g;
	}

	public GroupModel getGroupModel() {
		return model;
	}
	
	/**
	 * Each array of values and aggregations is obtained from the model when the node is built, so
	 * every node holds its own value slots.
	 */
	public Group(GroupModel model) {
		fetchStarted = false;
		siblingBranchIdxes = null;
		siblings = null;
		branchIdx = -1;
		this.model = model;
		aggregations = model.createAggregations();
		groupFilterAggs = model.createGroupFilter();
        gfLogic = model.getGFLogic();
		groupLevelValues = model.createGroupLevelValues();
		dbFieldValues = model.createDBFieldValues();
		sortValues = model.createDBFieldValuesForSort();
	}

	public Group getParent()
	{
		return parentGroup;
	}

	public synchronized boolean isBreak()
	{
		return broken;
	}

	void setGroupValue(Record rec)
	{
		// The cell is cloned, so later changes to the record do not alter the group's value.
		if(model.groupColDesc != null)
			groupValue = (DbValue)rec.getCell(model.groupColDesc).clone();
		else
			groupValue = (DbValue)rec.getCell(model.specFuncDesc).clone();
	}

	final void restoreRecordChain(Record rec)
	{
		// Writes from this node up to the root, so a column held at several levels ends with the
		// highest ancestor's value.
		for(Group g = this; g != null; g = g.parentGroup)
			g.restoreRecordValues(rec);

	}

	final int levelCount()
	{
		// One more than the number of formula values; 1 when there are none.
		if(groupLevelValues == null)
			return 1;
		else
			return groupLevelValues.length + 1;
	}

	public DbValue[] getGroupLevelValues()
	{
		return groupLevelValues;
	}

	public DbValue[] getDbFieldValues()
	{
		return dbFieldValues;
	}

    final void restoreRecordValues(Record rec) {
        int i;
        int count;
        if(groupLevelValues != null) {
            for(i=0,count=groupLevelValues.length; i<count; i++) {
                // Formula values are written only when the record's model has that column, while
                // field values below are written without a check.
                if(rec.getRecordModel().hasName(groupLevelValues[i].getColDesc())) {
                    rec.getCell(groupLevelValues[i].getColDesc()).set(groupLevelValues[i]);
                }
            }
        }
        
        if(dbFieldValues != null) {
            for(i=0,count=dbFieldValues.length; i<count; i++) {
                rec.getCell(dbFieldValues[i].getColDesc()).set(dbFieldValues[i]);
            }
        }        
    }

    public abstract Group deepDup();

    public abstract int size();

    public void addRemoveItem(Group g) {
        // Nothing is queued when the buffer has no records; the queue is created on first use.
        if(model.buffer.isNoRecord()) return;
        if(removeItem == null)
            removeItem = new Vector();
        removeItem.addElement(g);
    }
    
    public void breaking() {
        if(groupFilterAggs != null) {
            // Group filters are combined strictly left to right with no precedence. gfLogic[i]
            // joins the result so far with filter i+1, so groupFilterAggs needs gfLogic.size()+1
            // entries. For example, A, B, C with [and, or] gives (A and B) or C. Every filter
            // takes part in the result.
            boolean select = true;
            if(gfLogic == null || gfLogic.size() == 0) {
                select = ((DbBit)(groupFilterAggs[0].getValue())).get();
            } else {
                select = ((DbBit)(groupFilterAggs[0].getValue())).get();
                for(int i=0; i<gfLogic.size(); i++) {
                    boolean r = ((DbBit)(groupFilterAggs[i+1].getValue())).get();
                    if(((String)gfLogic.elementAt(i)).equalsIgnoreCase("or")) {
                        select = select || r;
                    }else {//and
                        select = select && r;
                    }
                }                
            }
            if(select == false) {
                // A rejected group is queued on its parent instead of being removed at once.
                // parentGroup must be non-null whenever group filters exist.
                parentGroup.addRemoveItem(this);
            }
        }
        
        // clearMem is called on each Distinctcount aggregation once the group is being broken.
        if(aggregations != null)
            for(int i=0; i<aggregations.length; i++) {
                //清除distinctCount占用的内存
                if(aggregations[i] instanceof Distinctcount)
                    ((Distinctcount)aggregations[i]).clearMem();
            }
            
        // Siblings are broken recursively and apply their own filters; subgroups are not visited
        // here.
        for(int i=0,count=siblings==null?0:siblings.size(); i<count; i++) {
            Group sbl = (Group)siblings.elementAt(i);
            sbl.breaking();
        }
    }
    
    public boolean removeSibling(Group sbl) {
        if(siblingBranchIdxes != null) {
            // Removes the sibling and its branch index at the same position, and nulls both
            // vectors once empty, matching the null checks elsewhere.
            int idx = siblings.indexOf(sbl);
            if(idx>-1) {
                siblings.removeElementAt(idx);
                siblingBranchIdxes.removeElementAt(idx);
                if(siblings.size()==0){				
                	siblings = null;
                	siblingBranchIdxes=null;
                }
                return true;
            }
        }
        return false;
    }
    
	public void dump(PrintWriter pw)
	{
		// The header shows the upper-cased group-by name and the group value. Children are then
		// printed, recursing into groups, until GroupEnd; peek is used directly, so this does not
		// wait through mustWait.
		pw.println((new StringBuffer("GROUP\t: ")).append(model.getGroupByName().toUpperCase()).append("   ").append(groupValue).toString());
		int i = 0;
		Object oj = null;
		do
		{
			oj = peek(i++);
			if(oj instanceof Record)
				pw.println(((Record)oj).toString());
			else
			if(oj instanceof Group)
				((Group)oj).dump(pw);
			else
			if(oj instanceof GroupEnd)
				return;
		} while(true);
	}

	public void clear()
	{
		// Drops only the aggregations; group filters and value arrays are kept.
		aggregations = null;
	}

	public void sortGroup()
	{
		// reOrder 0 sorts ascending and any other value descending, over the whole range 0 to
		// size()-1.
		boolean order = model.reOrder == 0 ? QuickSorter.ASCENDING : QuickSorter.DESCENDING;
		QuickSorter sorter = new QuickSorter(this, order);
		sorter.setRange(0, size() - 1);
		sorter.sort();
        // After the sort a MidGroup adopts its first subgroup's sortValues array by reference, so
        // its sort key follows the child that now comes first.
        if(this instanceof MidGroup) {
            Group firstSub = (Group)((MidGroup)this).subgroups.firstElement();
            sortValues = firstSub.sortValues;
        }		
	}

    public void setDbValueForSort(Record rec) {
        // sortValues are filled from the record only when the node has no dbFieldValues; a null
        // record leaves them unchanged.
        if(dbFieldValues == null && sortValues!=null) {
            if(rec == null) return;
            for(int i=0; i<sortValues.length; i++) {
                DbValue v = rec.getCell(sortValues[i].getColDesc());
                sortValues[i].set(v);
            }
        }
    }

	/**
	 * Label shown by toString and carried over by copy.
	 */
	int id;
	Group parentGroup;
	GroupModel model;
	DbValue groupValue;
	Aggregation aggregations[];
    Vector gfLogic;
	DbValue groupLevelValues[];
	DbValue dbFieldValues[];
    Aggregation groupFilterAggs[];
    DbValue sortValues[];
	/**
	 * Set by markBroken and cleared by resetAggGroupLevel; once true, mustWait stops blocking.
	 */
	boolean broken;
	/**
	 * Next position fetch reads on the main branch.
	 */
	int cursor = 0;
	/**
	 * Each distinct branch index other than -1 passed to the branch-aware grouping overload.
	 */
	Vector branchIdxes = new Vector();
	boolean fetchStarted = false;
	/**
	 * Index of the sibling fetch is draining; -1 until the main branch ends.
	 */
	int subCursor = -1;
	Vector removeItem;
	/**
	 * Set by resetAggGroupLevel; while the node is not broken, it keeps mustWait blocking.
	 */
	boolean applyFilter = false;
	
    /**
     * -1 is the default branch and stands for branch 0 when buffer records are picked.
     */
    int branchIdx=-1;
    Vector siblingBranchIdxes;
    Vector siblings;
    
    /**
     * Logs exceptions raised while waiting in fetch and peekOut.
     */
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(Group.class.getName());

}
