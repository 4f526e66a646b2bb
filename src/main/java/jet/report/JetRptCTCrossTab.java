/*
 * Models a crosstab container. The constructor sets layout defaults (gaps in grid units, a black
 * border, vertical layout, totals placement, header repetition), groups them under
 * CrossTabProperty and applies the crosstab style. getArchitecture sorts the children into column
 * and row header fields and texts, aggregate infos and aggregate fields. Each goes to the slot
 * given by its stored depth or index, and the result is bundled into a CrosstabArchitecture.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

public class JetRptCTCrossTab extends JetRptDataContainer
{
    public JetRptCTCrossTab()
    {
        suppressRowHeader = new JetBoolean(this, "SuppressRowHeader");
        suppressColumnHeader = new JetBoolean(this, "SuppressColumnHeader");
        // The block gap defaults to four grid units, and the horizontal and vertical gaps to one.
        bGap = new JetUnitNumber(this, "BlockGap", Unit.GRID * 4);
        hGap = new JetUnitNumber(this, "HorizontalGap", Unit.GRID);
        vGap = new JetUnitNumber(this, "VerticalGap", Unit.GRID);
        hasborder = new JetBoolean(this, "Hasborder", true);
        borderColor = new JetColor(this, "BorderColor", Color.black);
        verticalLayout = new JetBoolean(this, "VerticalLayout", true);
        boundaryValue = new JetNumber(this, "BoundaryValue", -1);
        rowTotalOnTop = new JetBoolean(this, "RowTotalOnTop", false);
        columnTotalOnLeft = new JetBoolean(this, "ColumnTotalOnLeft", false);
        repeatRowHeader = new JetBoolean(this, "RepeatRowHeader", false);
        avoidOrphanHeader = new JetBoolean(this, "AvoidOrphanHeader", false);
        setObjectType(34);
        width.setEditFlag(0);
        height.setEditFlag(0);
        addPropertyGroup("CrossTabProperty");
        addPropertyToGroup("HorizontalGap", "CrossTabProperty");
        addPropertyToGroup("VerticalGap", "CrossTabProperty");
        addPropertyToGroup("Hasborder", "CrossTabProperty");
        addPropertyToGroup("BorderColor", "CrossTabProperty");
        addPropertyToGroup("VerticalLayout", "CrossTabProperty");
        addPropertyToGroup("BoundaryValue", "CrossTabProperty");
        addPropertyToGroup("RowTotalOnTop", "CrossTabProperty");
        addPropertyToGroup("ColumnTotalOnLeft", "CrossTabProperty");
        addPropertyToGroup("RepeatRowHeader", "CrossTabProperty");
        addPropertyToGroup("AvoidOrphanHeader", "CrossTabProperty");
        // Layout settings are marked as not changeable by other objects, unlike the gaps, border
        // flag and border color.
        verticalLayout.setCanChangeByOthers(false);
        boundaryValue.setCanChangeByOthers(false);
        rowTotalOnTop.setCanChangeByOthers(false);
        columnTotalOnLeft.setCanChangeByOthers(false);
        repeatRowHeader.setCanChangeByOthers(false);
        avoidOrphanHeader.setCanChangeByOthers(false);
        addPropertyToGroup("BlockGap", "CrossTabProperty");
        addPropertyToGroup("SuppressRowHeader", "CrossTabProperty");
        addPropertyToGroup("SuppressColumnHeader", "CrossTabProperty");
        suppressRowHeader.setCanChangeByOthers(false);
        suppressColumnHeader.setCanChangeByOthers(false);
        style.setDefault(JRObjectTemplate.CTCROSSTAB_STL);
        if(style.getList() == null)
        {
            Vector v = new Vector();
            v.add(JRObjectTemplate.CTCROSSTAB_STL);
            style.setList(v);
        } else
        if(!style.getList().contains(JRObjectTemplate.CTCROSSTAB_STL))
            style.getList().insertElementAt(JRObjectTemplate.CTCROSSTAB_STL, 0);
    }

    public boolean isGroupListener()
    {
        return true;
    }

    /**
     * Each child's stored position decides its slot. Vector.add(index, e) inserts there, so every
     * depth or index must be at most the number of same-kind items already collected, or the add
     * throws. Header fields with depth 0 then 1 give [d0, d1], but depth 1 arriving first into an
     * empty list fails.
     */
    public CrosstabArchitecture getArchitecture()
    {
        Vector nodes = getChildren();
        Vector xFields = new Vector();
        Vector xHeads = new Vector();
        Vector yFields = new Vector();
        Vector yHeads = new Vector();
        Vector aggInfs = new Vector();
        Hashtable aggFileds = new Hashtable();
        for(int i = 0; i < nodes.size(); i++)
        {
            Object obj = nodes.elementAt(i);
            if(obj instanceof JetRptCTHdDBField)
            {
                JetRptCTHdDBField hdFld = (JetRptCTHdDBField)obj;
                boolean isXHead = hdFld.isXheader.get();
                int depth = hdFld.depth.get();
                // X header fields go to xFields and all others to yFields, both placed by depth.
                if(isXHead)
                    xFields.add(depth, hdFld);
                else
                    yFields.add(depth, hdFld);
            } else
            if(obj instanceof JetRptCTAggInfo)
            {
                JetRptCTAggInfo info = (JetRptCTAggInfo)obj;
                aggInfs.add(info.index.get(), info);
            } else
            if(obj instanceof JetRptCTHdTextField)
            {
                JetRptCTHdTextField hdTxt = (JetRptCTHdTextField)obj;
                boolean isXHead = hdTxt.isXheader.get();
                int depth = hdTxt.depth.get();
                if(isXHead)
                    xHeads.add(depth, hdTxt);
                else
                    yHeads.add(depth, hdTxt);
            } else
            {
                // Any child that is not a header DB field, aggregate info or header text field is
                // cast to an aggregate field.
                JetRptCTAggField agg = (JetRptCTAggField)obj;
                // Aggregate fields are grouped by their x and y depth under a key such as "1,0",
                // and each group is ordered by the field's index under the same insertion rule.
                String name = agg.xdepth.get() + "," + agg.ydepth.get();
                Vector aggNodes = (Vector)aggFileds.get(name);
                if(aggNodes == null)
                {
                    aggNodes = new Vector();
                    aggFileds.put(name, aggNodes);
                }
                aggNodes.add(agg.index.get(), agg);
            }
        }

        // The hashtable maps each depth key to its ordered list of aggregate fields.
        return new CrosstabArchitecture(xFields, xHeads, yFields, yHeads, aggInfs, aggFileds);
    }

    public String getInstancePrefix()
    {
        return "CTCrossTab";
    }

    public String getPrefix()
    {
        return JResource.getLabel("CTCrossTab");
    }

    /**
     * The same literal that the header DB field returns as its total description and that header
     * text fields use as their default text.
     */
    public static final String TOTAL_STRING = "Total";
    public JetBoolean suppressRowHeader;
    public JetBoolean suppressColumnHeader;
    public JetUnitNumber bGap;
    public JetUnitNumber hGap;
    public JetUnitNumber vGap;
    public JetBoolean hasborder;
    public JetColor borderColor;
    public JetBoolean verticalLayout;
    public JetNumber boundaryValue;
    public JetBoolean rowTotalOnTop;
    public JetBoolean columnTotalOnLeft;
    public JetBoolean repeatRowHeader;
    public JetBoolean avoidOrphanHeader;
}
