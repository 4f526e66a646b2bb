/*
 * Extends the aggregate field with non-editable numeric settings (function, type, breakBy, refer,
 * referIndex) and an X-header flag. Its width is set so that other objects cannot change it.
 * Naming follows the same aggregate info lookup as the parent class, with its own fallback.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;

public class JetRptCTAggSpecialField extends JetRptCTAggField
{

    public JetRptCTAggSpecialField()
    {
        function = new JetNumber(this, "Function");
        type = new JetNumber(this, "Type");
        breakBy = new JetNumber(this, "BreakBy");
        refer = new JetNumber(this, "Refer");
        referIndex = new JetNumber(this, "ReferIndex");
        isXheader = new JetBoolean(this, "IsXHeader");
        function.setEditFlag(0);
        type.setEditFlag(0);
        breakBy.setEditFlag(0);
        refer.setEditFlag(0);
        referIndex.setEditFlag(0);
        width.setCanChangeByOthers(false);
    }

    public String getInstancePrefix()
    {
        // Same search as JetRptCTAggField: the first info child with a matching index gives
        // field_function, e.g. Qty_Avg; otherwise the name is CTAggSpecialField. The parent must
        // be a crosstab.
        int idx = getIndex();
        JetRptCTCrossTab crossTab = (JetRptCTCrossTab)getParent();
        JetRptCTAggInfo aggInfo = null;
        String name = null;
        if(crossTab != null)
        {
            Vector nodes = crossTab.getChildren();
            for(int i = 0; aggInfo == null && i < nodes.size(); i++)
            {
                Object obj = nodes.elementAt(i);
                if(obj instanceof JetRptCTAggInfo && ((JetRptCTAggInfo)obj).getIndex() == idx)
                    aggInfo = (JetRptCTAggInfo)obj;
            }

            if(aggInfo != null)
                name = aggInfo.field.get() + "_" + aggInfo.aggFunc.get();
        }
        if(name == null || name.length() == 0)
            name = "CTAggSpecialField";
        return name;
    }

    public String getPrefix()
    {
        return JResource.getLabel("CTAggSpecialField");
    }

    /**
     * Two separate code sets share the values 0 to 2, so a stored number alone does not tell which
     * set it comes from.
     */
    public static final int PERCENTAGE = 0;
    public static final int PERMILLAGE = 1;
    public static final int DIFFERENCE = 2;
    public static final int AGG = 0;
    public static final int ROW = 1;
    public static final int COL = 2;
    public JetNumber function;
    public JetNumber type;
    public JetNumber breakBy;
    public JetNumber refer;
    public JetNumber referIndex;
    public JetBoolean isXheader;
}
