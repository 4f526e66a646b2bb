/*
 * Represents one group instance in a tree. Each node holds typed values for its group columns, a
 * link to its parent, optional children, and how many records it covers, either overall or per
 * branch. fillRecord copies a node's values into a Record, and callers walk the parent links to
 * add the outer levels. Nodes of parallel branches are linked as siblings, and get picks the node
 * that matches a requested branch.
 */
package jet.datastream;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Containable;

public class DSLeafGroup implements  Containable {
    
    DSGroupModel model;    
    DSLeafGroup parent;
    
    DbValue[] values;
    DbValue[] dbValues;
    public DbValue groupValue;
    Vector children;
    /**
     * Total record count; sizeOfRecords(int) falls back to it when no per-branch table is set.
     */
    private int recordCount = 0;
    private Hashtable branchToRecordSize;
    
    int branchIdx = -1;
    Vector siblingBranchIdxs;
    Vector siblingGroups;

    public int sizeOfRecords() {
        return recordCount;
    }

    public void setRecordCount(int size) {
        this.recordCount = size;
    }


    /**
     * Branch -1, or no table, gives the total count; otherwise the count is read from the table
     * under an Integer key.
     */
    public int sizeOfRecords(int int1) {
        if (int1==-1 || branchToRecordSize==null) return recordCount;
        else return ((Integer)branchToRecordSize.get(new Integer(int1))).intValue();
    }


    /**
     * Resolution order: this node for -1, for its own branch or when it has no siblings. Next
     * comes the sibling registered for that exact branch, then the first sibling whose model
     * claims the branch as a child, and finally this node.
     */
    public DSLeafGroup get(int branchIdx) {
        if (branchIdx==-1 || branchIdx==this.branchIdx || siblingBranchIdxs==null)
            return this;
        else {
            int i;
            DSLeafGroup sibling;
            i = this.siblingBranchIdxs==null ? -1 : siblingBranchIdxs.indexOf(new Integer(branchIdx));
            if (i!=-1) return (DSLeafGroup)this.siblingGroups.elementAt(i);
            else {
                int size = siblingGroups.size();
                for (i=0;i<size;i++) {
                    sibling = (DSLeafGroup)siblingGroups.elementAt(i);
                    if (sibling.model.isChildBranch(branchIdx)) return sibling;
                }
                return this;
            }
        }
    }

    public DSGroupModel getGroupModel() {
        return model;
    }

    public DSLeafGroup(int colNum) {
        if (colNum!=0) values = new DbValue[colNum];
    }
    
    public DSLeafGroup(int colNum,DSGroupModel gr,DbValue value) {
        if (colNum!=0) values = new DbValue[colNum];
        this.model = gr;
        this.groupValue = value;
    }
    /**
     * A child already present is not added again; a new child gets this node as its parent, which
     * the parent walk in DSGroupList relies on.
     */
    public void add(DSLeafGroup g) {
        if (children==null) children = new Vector();
        if (!children.contains(g)) {
            children.addElement(g);
            g.setParent(this);
        }
        
    }
    public DSLeafGroup getParent() {
        return parent;
    }
    public void setParent(DSLeafGroup x) {
        this.parent = x;
    }
    public DbValue[] getValues() {
        return values;
    }
    
    /**
     * A char value with a charset given is decoded from its raw bytes with that charset, falling
     * back to toString if the charset is unknown. A null group value names the whole report.
     */
    public String getEncodedGroupName(String charSetName) {
        if (groupValue==null) return "Report";
        if ((groupValue instanceof DbChar) && charSetName!= null) {
            try {
                return new String(((DbChar)groupValue).getRaw(),charSetName);
            } catch (UnsupportedEncodingException e) {
                return groupValue.toString();
            }
        } else return groupValue.toString();
    }
    public DbValue getGroupValue() {
        return groupValue;
    }
    public Vector getChildren() {
        return children;
    }

    public String getGroupBy() {
        return model.groupby;
    }

    /**
     * Sets the branch index of this group
     */
    public void setBranchIdx(int idx) {
        this.branchIdx = idx;
    }

    /**
     * Gets the branch index of this group
     */
    public int getBranchIdx() {
        return branchIdx;
    }

    void fillRecord(Record r) {
        
        if (values!=null) {
            for (int i=0;i<values.length;i++) {
                // Group columns are copied only if the record's model has a column of that name,
                // while the dbValues below are set without that check.
                if (r.getRecordModel().hasName(values[i].getColDesc().colName)) {
                    r.getCell(values[i].getColDesc()).set(values[i]);
                }
            } 
        }
        if (dbValues!=null) {
            for (int i=0;i<dbValues.length;i++) {
                r.getCell(dbValues[i].getColDesc()).set(dbValues[i]);
            } 
        }

        
    }
    
    public DbValue[] getDbValues() {
        return dbValues;
    }

    public void setBranchToRecordSize(Hashtable branchToSizeOfChild) {
        this.branchToRecordSize = branchToSizeOfChild;
    }


    /**
     * Keeps siblingBranchIdxs and siblingGroups index-aligned, which get depends on; a repeated
     * branch is stored again, and indexOf finds the first entry.
     */
    public void addSibling(int branchIdx, DSLeafGroup group) {
        if (this.siblingBranchIdxs == null) {
            siblingBranchIdxs = new Vector();
            this.siblingGroups = new Vector();
        }
        siblingBranchIdxs.add(new Integer(branchIdx));
        siblingGroups.add(group);
        
    }

    /**
     * Gets groupValue
     * @return groupValue or "Report" if <code>groupValue==null</code>
     */
    public String getGroupName() {
        return groupValue == null ? "Report" : groupValue.toString();
    }

}
