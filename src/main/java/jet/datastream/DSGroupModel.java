/*
 * Describes one grouping level and builds DSLeafGroup instances whose value slots are typed after
 * column descriptors. The descriptors come from the buffer passed in, or from a parallel buffer
 * when the model or a single value column is tied to a branch. For those lookups to apply,
 * setParallelBuffers, setBranchIdx and setGroupLevelBranchIdx must be called before makeGroup. The
 * first makeGroup call also fills in the group-by name when none was set.
 */
package jet.datastream;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;

public class DSGroupModel {
    
    int[]   colIndexs,dbColIndexs;
    /**
     * Group-by column: -1 means no grouping, which is the whole report. Values below -1 encode a
     * char column as -index-1, so -3 means column 2. Non-negative values index the descriptors
     * directly.
     */
    int groupByIndex;
    String groupby;
    String groupMask;
    boolean underline;
    int level;
    /**
     * -1 means the model is not tied to a parallel buffer branch; isChildBranch matches against
     * this value too.
     */
    int branchIdx = -1;
    DbBuffer[] parallelBuffers;
    /**
     * Parallel to colIndexs: entry i names the parallel buffer whose descriptors type value i, or
     * -1 to use the default descriptors.
     */
    int[] groupLevelBranchIdx;
    int[] childBranches;

    public void setGroupLevelBranchIdx(int[] groupLevelParBuffers) {
        this.groupLevelBranchIdx = groupLevelParBuffers;
    }
    
    public DSLeafGroup makeGroup(DbBuffer db) {
        DSLeafGroup g;
        g = new DSLeafGroup(colIndexs.length);
        DbColDesc dcd[];
        // Both conditions are needed; a branch index set without buffers falls back to the given
        // buffer's record model.
        if (branchIdx!=-1 && parallelBuffers!=null) {
            dcd = parallelBuffers[branchIdx].getRecordModel().getColDescs();
        } else {
            dcd = db.getRecordModel().getColDescs();
        }
            
        if (groupByIndex==-1) {
            g.groupValue = null;
        } else {
            if (groupByIndex<-1) {
                // negative index encodes a char column at (-index - 1)
                DbColDesc desc = new DbColDesc(DbValue.CHAR_DESC);
                g.groupValue = DbValue.makeDbValue(desc);
                desc.setColIndex((groupByIndex*-1)-1);
            }
            else g.groupValue = DbValue.makeDbValue(dcd[groupByIndex]);
        }
        if (colIndexs.length!=0) {
            for (int i=0;i<colIndexs.length;i++) {
                // A per-column branch overrides the descriptors for that column only, while the
                // dbColIndexs values below always use dcd.
                if (this.groupLevelBranchIdx != null && parallelBuffers!=null && this.groupLevelBranchIdx[i] != -1) {
                    g.values[i] = DbValue.makeDbValue(parallelBuffers[groupLevelBranchIdx[i]].getRecordModel().getColDescs()[colIndexs[i]]);
                } else
                    g.values[i] = DbValue.makeDbValue(dcd[colIndexs[i]]);
            }
        }
        if (dbColIndexs!=null && dbColIndexs.length!=0) {
            g.dbValues = new DbValue[dbColIndexs.length];
            for (int i=0;i<dbColIndexs.length;i++) {
                g.dbValues[i] = DbValue.makeDbValue(dcd[dbColIndexs[i]]);
            }
        }
        // The name is computed once and kept in the field, so later groups reuse the name taken
        // from the first buffer's descriptors.
        if (groupby==null) {
            if (groupByIndex==-1) groupby="Report";
            else {
                if (groupByIndex<-1) groupby=dcd[(groupByIndex*-1)-1].getColName();
                else groupby=dcd[groupByIndex].getColName();
                                    
            }
        }
        g.model = this;
        return g;
    }

    /**
     * Return mask to calculate level in e.g. TOC
     **/    
    public String getGroupMask() {
        return groupMask;
    }
    public DSGroupModel(int[] colIndexs,int groupByIndex) {
        this.colIndexs = colIndexs;
        this.groupByIndex = groupByIndex;
    }

    /**
     * True for this model's own branch or any listed child branch; DSLeafGroup.get uses this to
     * pick a sibling.
     */
    public boolean isChildBranch(int branch) {
        if (branch == branchIdx) return true;
        if (childBranches != null) {
            int len = childBranches.length;
            for (int i = 0; i < len; i++) {
                if (childBranches[i] == branch)
                    return true;
            }
            return false;
        } else return false;
    }


    public boolean getUnderline() {
        return underline;
    }

    public int[] getColIndexs() {
        return colIndexs;
    }

    public int[] getDbColIndexs() {
        return dbColIndexs;
    }

    public void setDbColIndexs(int[] dbColIndexs) {
        this.dbColIndexs = dbColIndexs;
    }

    public String getGroupBy() {
        return groupby;
    }

    public int getGroupByIndex() {
        return groupByIndex;
    }

    public void setGroupBy(String gby) {
        groupby=gby;
    }

    /**
     * Sets the branch index of this group model
     */
    public void setBranchIdx(int idx) {
        this.branchIdx = idx;
    }

    /**
     * Gets the branch index of this group model
     */
    public int getBranchIdx() {
        return branchIdx;
    }

    public void setChildBranches(int[] branches) {
        childBranches = branches;
    }

    public void setParallelBuffers(DbBuffer[] buffers) {
        parallelBuffers = buffers;

    }

    /**
     * Sets level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Gets level
     */
    public int getLevel() {
        return this.level;
    }

    /**
     * Sets TOC params 
     * @param gMask Group mask
     * @param underline Whether line should be under
     */
    public void setTOCParams(String gMask, boolean underline) {
        this.groupMask = gMask;
        this.underline = underline;
    }

}
