/*
 * Defines a text container object with a default size of 300 by 150, passed through convertSize.
 * It has four border lines, border and shadow colors, an RTF file and an auto-fit flag. It accepts
 * only report fields as children. Before handing a field to the container, add strips the field's
 * Border and Geometry groups and, while bEditable is true, its AutoFit, WordWrap and "Backgroup"
 * entries. After initialization it keeps the root report panel's data source in ds.
 */
package jet.report;

import java.awt.Color;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetRptTextObject extends JetRptDataContainer {
	
	public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");	
	public JetRptBorderStyle top = new JetRptBorderStyle(this, "TopLine");
	public JetRptBorderStyle bottom = new JetRptBorderStyle(this, "BottomLine");
	public JetRptBorderStyle left = new JetRptBorderStyle(this, "LeftLine");
	public JetRptBorderStyle right = new JetRptBorderStyle(this, "RightLine");
	public JetColor borderColor = new JetColor(this, "BorderColor");
	public JetBoolean drawShadow = new JetBoolean(this, "Shadow"); 
	public JetColor shadowColor = new JetColor(this, "ShadowColor");	
	public JetString rtfFile = new JetString(this, "RTFFile");
	boolean bEditable = true;
	public JetRTFProperty rtfProp = new JetRTFProperty(this, "RTFProperty");
	public JetBoolean autoFit = new JetBoolean(this, "AutoFit");
	
	JetRptDataSource ds;
	
	public void afterInit() {
		super.afterInit();
		// Assumes the root of this object is a JetRptReportPanel; with any other root the cast
		// throws.
		ds = ((JetRptReportPanel)JetObject.getRoot(this)).getDataSource();
	}	
		
   public JetRptTextObject(){
		
		super();
    	setObjectType(36);
		
		borderColor.set(Color.black);
		// All four border lines start at value 0.
		top.set(new Integer(0));
		bottom.set(new Integer(0));
		left.set(new Integer(0));
		right.set(new Integer(0));
		width.setUnitValue(JRObjectTemplate.convertSize(300));
		height.setUnitValue(JRObjectTemplate.convertSize(150));

		drawShadow.set(false);
		shadowColor.set(Color.black);

		addPropertyGroup("Border");
		addPropertyToGroup("BorderWidth", "Border");
		addPropertyToGroup("TopLine", "Border");
		addPropertyToGroup("BottomLine", "Border");
		addPropertyToGroup("LeftLine", "Border");
		addPropertyToGroup("RightLine", "Border");
		addPropertyToGroup("Shadow", "Border");
		addPropertyToGroup("AutoFit", "Others");
		
		addPropertyToGroup("BorderColor", "Border");
		addPropertyToGroup("ShadowColor", "Border");

		removePropertyFromGroup("Others", "ChildStyle");
		


		// TEXT_STL becomes the default style and is inserted first into the style choices when
		// missing.
		style.setDefault(TEXT_STL);
        if (style.getList() == null) {
			Vector vec = new Vector();
			vec.add(TEXT_STL);
			style.setList(vec);
       	} else if (!style.getList().contains(TEXT_STL)) {
       		style.getList().insertElementAt(TEXT_STL, 0);
       	}
		
	}
	
    /**
     * Any object that is not a JetRptField is rejected with null instead of being added.
     */
    public JetObject add(JetObject object) {
    	
    	if (!(object instanceof  JetRptField))
    		return null;
    		
   		JetRptField field = (JetRptField)object;
   		
   		removeJetObjectProp(field);
    	return super.add(field);
    }	
	
	
	public String getInstancePrefix(){
		return "Text";
	}
	
	public void removeJetObjectProp(JetRptField label) {
		
		label.removePropertyGroup("Border");
		label.removePropertyGroup("Geometry");
		
		// Border and Geometry are removed even when bEditable is false; only the text-format and
		// color removals below depend on it.
		if (!bEditable)
			return;
		
		label.removePropertyFromGroup("TextFormat", "AutoFit");
		label.removePropertyFromGroup("TextFormat", "WordWrap");
		label.removePropertyFromGroup("Color", "Backgroup");
    }	

	public String getPrefix() {
		
		return JResource.getLabel("Text");
	}	
	
}
