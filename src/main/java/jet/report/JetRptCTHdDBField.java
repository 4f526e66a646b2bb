/*
 * Defines a crosstab header cell bound to a database column. Through CTHdrDef it reports its
 * column, sort column, sort order and depth, with depth also serving as its index. The axis flag
 * and depth are not editable, the Geometry group is removed from its properties and the header DB
 * field style is applied.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.crosstab.CTHdrDef;

public class JetRptCTHdDBField extends JetRptCTDBField
    implements CTHdrDef
{
    public JetRptCTHdDBField()
    {
        isXheader = new JetBoolean(this, "IsXHeader");
        depth = new JetNumber(this, "Depth");
        sortOrder = new JetNumber(this, "SortOrder");
        bgColor = new JetColor(this, "FillColor", null, true);
        orderby = new JetColumnName(this, "Orderby");
        align.set("LeftTop");
        isXheader.setEditFlag(0);
        depth.setEditFlag(0);
        addPropertyToGroup("Orderby", "Others");
        // The sort column is picked with the record DB editor and is listed under Others.
        orderby.setEditorType(JetProperty.RECORDDB_EDITOR);
        removePropertyGroup("Geometry");
        style.setDefault(JRObjectTemplate.CTDBFIELD_STL);
        if(style.getList() == null)
        {
            Vector v = new Vector();
            v.add(JRObjectTemplate.CTDBFIELD_STL);
            style.setList(v);
        } else
        if(!style.getList().contains(JRObjectTemplate.CTDBFIELD_STL))
            style.getList().insertElementAt(JRObjectTemplate.CTDBFIELD_STL, 0);
    }

    public Object getTotalDesc()
    {
        return "Total";
    }

    /**
     * True for a header that is not an X header, false for an X header.
     */
    public boolean inWhichHdr()
    {
        if(isXheader.get())
            return false;
        else
            return true;
    }

    public String getInstancePrefix()
    {
        return getDspFldName();
    }

    public int getOrder()
    {
        return sortOrder.get();
    }

    public String getFldName()
    {
        return columnName.get();
    }

    /**
     * Depth doubles as the header's index; getArchitecture uses the same value to place the
     * header.
     */
    public int getIndex()
    {
        return depth.get();
    }

    public String getPrefix()
    {
        return JResource.getLabel("CTDBField");
    }

    public String getSortFldName()
    {
        return orderby.get();
    }

    public JetBoolean isXheader;
    public JetNumber depth;
    public JetNumber sortOrder;
    public JetColor bgColor;
    public JetColumnName orderby;
}
