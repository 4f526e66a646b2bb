/*
 * Defines a crosstab aggregate cell whose position, xdepth, ydepth and index are not
 * user-editable. It gets the aggregate field style, which is put at the front of its style list
 * when missing. Its instance name is built from the crosstab's aggregate info that has the same
 * index.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;

public class JetRptCTAggField extends JetRptCTDBField
{
    public JetRptCTAggField()
    {
        xdepth = new JetNumber(this, "XDepth");
        ydepth = new JetNumber(this, "YDepth");
        index = new JetNumber(this, "Index");
        align.set("RightCenter");
        x.setEditFlag(0);
        y.setEditFlag(0);
        height.setCanChangeByOthers(false);
        xdepth.setEditFlag(0);
        ydepth.setEditFlag(0);
        index.setEditFlag(0);
        style.setDefault(JRObjectTemplate.CTAGGFIELD_STL);
        // The default style is inserted at the front of an existing list only when it is absent,
        // so it is never duplicated.
        if(style.getList() == null)
        {
            Vector v = new Vector();
            v.add(JRObjectTemplate.CTAGGFIELD_STL);
            style.setList(v);
        } else
        if(!style.getList().contains(JRObjectTemplate.CTAGGFIELD_STL))
            style.getList().insertElementAt(JRObjectTemplate.CTAGGFIELD_STL, 0);
    }

    public String getInstancePrefix()
    {
        // The parent must be a JetRptCTCrossTab. Uses the first JetRptCTAggInfo child with a
        // matching index: field Sales with function Sum gives Sales_Sum. With no parent or no
        // match, the name is CTAggField.
        int idx = getIndex();
        JetRptCTCrossTab crossTab = (JetRptCTCrossTab)getParent();
        JetRptCTAggInfo aggInfo = null;
        String name = null;
        if(crossTab != null)
        {
            Vector nodes = crossTab.getChildren();
            int i = 0;
            do
            {
                if(aggInfo != null || i >= nodes.size())
                    break;
                Object obj = nodes.elementAt(i);
                if(obj instanceof JetRptCTAggInfo && ((JetRptCTAggInfo)obj).getIndex() == idx)
                    aggInfo = (JetRptCTAggInfo)obj;
                i++;
            } while(true);
            if(aggInfo != null)
                name = aggInfo.field.get() + "_" + aggInfo.aggFunc.get();
        }
        if(name == null || name.length() == 0)
            name = "CTAggField";
        return name;
    }

    protected boolean addToDatasource()
    {
        return false;
    }

    public int getIndex()
    {
        return index.get();
    }

    public String getPrefix()
    {
        return JResource.getLabel("CTAggField");
    }

    public JetNumber xdepth;
    public JetNumber ydepth;
    public JetNumber index;
}
