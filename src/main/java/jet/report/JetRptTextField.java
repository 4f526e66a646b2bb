/*
 * Defines a label field: a report field whose "Text" property is placed first in its "TextFormat"
 * group, with that group added at position 0 of the group list. It carries a binding reference,
 * sort and filter flags and a bind-column choice. After initialization it stores its qualified
 * name in the QualifyName property. The constructor makes LABEL_STL the default style and inserts
 * it into the style choices when it is missing.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetStringList;

public class JetRptTextField extends JetRptField {
	
	public JetString text = new JetString(this, "Text");
	public JetString qualifyName = new JetString(this, "QualifyName");
    public JetReference bind = new JetReference(this, "Bind");
	public JetBoolean sortable = new JetBoolean(this, "Sortable", false);
	public JetBoolean filterable = new JetBoolean(this, "Filterable", false);
	public JetStringList bindColumn = new JetStringList(this, "BindColumn");
		
	public void afterInit() {
		qualifyName.set(getQualifyName());
	}
	
   public JetRptTextField() {
   	    
   	    super();
   	    
   		fontName.set("TimesRoman");
		getPropertyGroup("TextFormat").addPropertyAt(text, 0);
   		removePropertyFromGroup("TextFormat", "Format");
   		
    
   		setObjectType(257);   		
   		addPropertyGroupAt("TextFormat", 0);   		
		
		style.setDefault(LABEL_STL);
        if (style.getList() == null) {
			Vector vec = new Vector();
			vec.add(LABEL_STL);
			style.setList(vec);
       	} else if (!style.getList().contains(LABEL_STL)) {
       		style.getList().insertElementAt(LABEL_STL, 0);
       	}
		
		// The bind column starts with an empty choice list, is edited through a choice editor and
		// is marked as not changeable by other objects.
		bindColumn.setList(new Vector());
		bindColumn.setEditorType(JetProperty.CHOICE_EDITOR);
		bindColumn.setCanChangeByOthers(false);
		
		
		addPropertyToGroup("Sortable", "Others");
		addPropertyToGroup("Filterable", "Others");
		addPropertyToGroup("BindColumn", "Others");
    }
   
    public String getInstancePrefix() {
     return "Label";
  	}  
   
   public String getPrefix(){
		
		return JResource.getLabel("Label");
   }	
	


}
