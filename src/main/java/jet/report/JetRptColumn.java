/*
 * Template for one report column. The constructor drops X, Y, Invisible, TOCAnchor and the Excel
 * group, adds a Border group and makes sure the column style is both the default and in the style
 * list. afterInit, which needs the object to sit under a JetRptReportPanel root, hides Width or
 * Height according to the report's orientation and locks every property against change by others.
 * When the column is editable it then reopens the suppressed property and freezes the position and
 * size of each referenced template. The column name is stored as the instance name.
 */
package jet.report;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReferences;

/** A report column.
 *
 */
public class JetRptColumn extends JRObjectTemplate
{
    /** 2 pixel as default padding.
     */
    public static int PADDING = 2;

    /** Width of border line.
     */
    public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");

    /** Border color. The default is black.
     */
    public JetColor borderColor = new JetColor(this, "BorderColor", Color.black);
    
    /** Show border or not. The default is true.
     */
    public JetBoolean showBorder = new JetBoolean(this, "ShowBorder", true);

    /**
     * Starts true and decides whether afterInit hides geometry, reopens the suppressed property
     * and freezes referenced items.
     */
    boolean   bEditable = true;
    public JetReferences refers = new JetReferences(this, "Reference");

	public void afterInit()
	{
		// hide Width or Height depending on the report orientation
		boolean bHorizontal =((JetRptReportPanel) getRoot(this)).horizontal.get();
		if(bEditable)
			removePropertyFromGroup("Geometry", bHorizontal?"Width":"Height");
		for(Enumeration e = getProperties().elements(); e.hasMoreElements();)
		{
			JetProperty p  =(JetProperty)e.nextElement();
			p.setCanChangeByOthers(false);
		}

		// Runs after the blanket lock above, so suppressed ends up as the only property still
		// changeable by others.
		if(bEditable)
			suppressed.setCanChangeByOthers(true);
		bAfterInited = true;

		// Resolves the references before refers.get() reads them.
		refers.setReference();
		if(bEditable)
		{
			JetObject[] refs = refers.get();
			if(refs != null && refs.length != 0)
			{
				// Only references that are JRObjectTemplate get edit flag 0 on x, y, width and
				// height; other referenced objects are left alone.
				for(int i = refs.length; --i >= 0;)
				{
					JetObject obj = refs[i];
					if(obj instanceof JRObjectTemplate)
					{
						JRObjectTemplate item =(JRObjectTemplate)obj;
						item.x.setEditFlag(0);
						item.y.setEditFlag(0);
						item.width.setEditFlag(0);
						item.height.setEditFlag(0);
					}
				}
			}
		}
	}
	
    /** Constructor.
     */
    public JetRptColumn()
    {
        setObjectType(16386);
        removePropertyFromGroup("Others", "Invisible");
        removePropertyFromGroup("Geometry", "X");
        removePropertyFromGroup("Geometry", "Y");

        addPropertyGroup("Border");
        addPropertyToGroup("ShowBorder", "Border");
        removePropertyFromGroup("Others", "TOCAnchor");

		removePropertyGroup("Excel");

        style.setDefault(JRObjectTemplate.COLUMN_STL);

        // Creates a list holding only the column style when there is none. Otherwise the style is
        // put at the front only if it is missing, so it is never listed twice.
        if(style.getList() == null)
        {
            Vector v = new Vector();
            v.add(JRObjectTemplate.COLUMN_STL);
            style.setList(v);
        }
        else
        {
            if(!style.getList().contains(JRObjectTemplate.COLUMN_STL))
            {
                style.getList().insertElementAt(JRObjectTemplate.COLUMN_STL, 0);
            }
        }
    }

	public String getInstancePrefix()
	{
		return "Column";
	}
    /**
     * The column name and the instance name are one value, so setColumnName also renames the
     * instance.
     */
    public String getColumnName()
    {
		return getInstName();
    }

    public void setColumnName(String rtpColumnName)
    {		
		setInstName(rtpColumnName);
    }

    /** Get the text for the object to display.
     */
    public String getPrefix()
    {
        return JResource.getLabel("Column");
    }


}
