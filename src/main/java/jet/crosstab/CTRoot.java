/*
 * Roots one crosstab header tree and feeds records into it: the setters must supply the record
 * column indexes for header keys, sort values, bind values and defaults before addPath runs.
 * addPath takes one record down the tree level by level, reusing or creating a child at each level
 * through addChild, and returns the deepest node. inWhichHdr picks the X or Y total description.
 */
package jet.crosstab;

import jet.util.DbRecordable;

public class CTRoot extends CTNode {
    CTCrossTabDef crossTabDef;
    CTHdrDef[] hdrDefs;
    boolean inWhichHdr;

    public Object getTotalDesc() {
        if (inWhichHdr) {
            return crossTabDef.getXTotalDesc();
        } else {
            return crossTabDef.getYTotalDesc();
        }
    }

    /**
     * path needs at least hdrDefs.length + 1 slots: path[0] is this root and path[i] the node at
     * level i. With no header definitions the root itself is returned.
     */
    CTNode addPath(DbRecordable record, CTNode[] path, boolean inRow) {
        path[0] = this;
        CTNode parent = this;

        int size = hdrDefs.length;
        if (size == 0) {
            return this;
        }

        // Key and sort indexes are read at i - 1 but bind and default arrays at i. For example,
        // with size 2 this loop runs once, making level 1 with hdrDefs[1], and the step below
        // makes level 2.
        for (int i = 1; i < size; i++) {
            parent = parent.addChild(record.getValue(hdrRMIndex[i - 1]),
                                     hdrSortRMIndex[i - 1] == -1? null :
                                     record.getValue(hdrSortRMIndex[i - 1]),
                                     record,
                                     inRow? rowBindValueRMIndex[i] : colBindValueRMIndex[i],
                                     inRow? rowDefaultValues[i] : colDefaultValues[i],
                                     hdrDefs[i], hdrDefs[i - 1], inRow);
            path[i] = parent;
        }
        // The deepest level gets a null header definition. A sort index of -1 passes a null sort
        // value, so the child is matched by key alone.
        parent = parent.addChild(record.getValue(hdrRMIndex[size - 1]),
                                 hdrSortRMIndex[size - 1] == -1? null :
                                 record.getValue(hdrSortRMIndex[size - 1]),
                                 record,
                                 inRow? rowBindValueRMIndex[size] : colBindValueRMIndex[size],
                                 inRow? rowDefaultValues[size] : colDefaultValues[size],
                                 null, hdrDefs[size - 1], inRow);
        path[size] = parent;

        return parent;
    }

    public CTRoot(CTCrossTabDef def, CTHdrDef[] hdrs, boolean inWhichHdr) {
        // The root has no key and no sort value; its definition is the first header definition, or
        // null when there is none.
        super(null, null, hdrs.length == 0? null : hdrs[0], null);

        crossTabDef = def;
        hdrDefs = hdrs;
        this.inWhichHdr = inWhichHdr;
    }

    private int[][][] colBindValueRMIndex;

    public void setColBindValueRMIndex(int[][][] colBindValueRMIndex) {
        this.colBindValueRMIndex = colBindValueRMIndex;
    }

    private int[][][] rowBindValueRMIndex;

    public void setRowBindValueRMIndex(int[][][] rowBindValueRMIndex) {
        this.rowBindValueRMIndex = rowBindValueRMIndex;
    }

    private int[] hdrRMIndex;

    public void setHdrRMIndex(int[] hdrRMIndex) {
        this.hdrRMIndex = hdrRMIndex;
    }

    private int[] hdrSortRMIndex;

    public void setHdrSortRMIndex(int[] hdrSortRMIndex) {
        this.hdrSortRMIndex = hdrSortRMIndex;
    }

    private Object[][][] colDefaultValues;

    public void setColDefaultValues(Object[][][] colDefaultValues) {
        this.colDefaultValues = colDefaultValues;
    }

    private Object[][][] rowDefaultValues;

    public void setRowDefaultValues(Object[][][] rowDefaultValues) {
        this.rowDefaultValues = rowDefaultValues;
    }
}
