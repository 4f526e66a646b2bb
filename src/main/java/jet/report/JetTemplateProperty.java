/*
 * Defines a string property that is edited through a combo box, whichever constructor is used. Its
 * choices come from one static vector shared by all instances, so a change to that vector affects
 * every template property.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;

public class JetTemplateProperty extends JetString {
   
    public JetTemplateProperty(){
    	super();
    	setEditorType(JetProperty.COMBO_EDITOR);
    }
    
	public JetTemplateProperty(JetObject parent, String name) {
		super(parent, name);
		setEditorType(JetProperty.COMBO_EDITOR);
		
	}

 	public JetTemplateProperty(JetObject parent, String name, String value) {
		super(parent, name, value);
		setEditorType(JetProperty.COMBO_EDITOR);
		
	}
 	
 	static Vector propertyChoices = new Vector(10);
 	
	public Vector getPropertyChoice() {
	 	 return propertyChoices;
	 }
}
