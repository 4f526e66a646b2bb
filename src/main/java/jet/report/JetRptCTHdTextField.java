/*
 * Defines a crosstab header text cell with an axis flag, a depth and a suppress-aggregate option.
 * Its default text is Total and it uses the crosstab text field style.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;

public class JetRptCTHdTextField extends JetRptTextField
{
    public JetRptCTHdTextField()
    {
        isXheader = new JetBoolean(this, "IsXHeader");
        depth = new JetNumber(this, "Depth");
        suppressAggreate = new JetBoolean(this, "SuppressAggreate", false);
        text.set("Total");
        align.set("LeftTop");
        // Auto-fit is off and is also taken out of the TextFormat group, so it cannot be switched
        // on there.
        autoFit.set(false);
        isXheader.setEditFlag(0);
        depth.setEditFlag(0);
        // SuppressAggreate gets edit flag 1, unlike the fixed axis flag and depth; the label
        // subclass changes it to 0.
        suppressAggreate.setEditFlag(1);
        addPropertyToGroup("SuppressAggreate", "Others");
        removePropertyFromGroup("TextFormat", "AutoFit");
        removePropertyGroup("Geometry");
        removePropertyFromGroup("Database Info", "ColumnName");
        setObjectType(263);
        style.setDefault(JRObjectTemplate.CTTEXTFIELD_STL);
        if(style.getList() == null)
        {
            Vector v = new Vector();
            v.add(JRObjectTemplate.CTTEXTFIELD_STL);
            style.setList(v);
        } else
        if(!style.getList().contains(JRObjectTemplate.CTTEXTFIELD_STL))
            style.getList().insertElementAt(JRObjectTemplate.CTTEXTFIELD_STL, 0);
    }

    public String getInstancePrefix()
    {
        return "CTTextField";
    }

    public String getPrefix()
    {
        return JResource.getLabel("CTTextField");
    }

    public JetBoolean isXheader;
    public JetNumber depth;
    public JetBoolean suppressAggreate;
}
