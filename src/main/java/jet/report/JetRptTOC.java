/*
 * Defines a report object template that carries font and foreground-color settings and uses the
 * instance prefix "TOC". Each property field is built with this object and a name. The constructor
 * uses those names to file the font settings under "Font" and the color under "Color". It then
 * drops the "Others", "Geometry" and "Excel" groups, so the editor shows only font and color.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetUnitNumber;

public class JetRptTOC extends JRObjectTemplate {

    public JetColor fontColor = new JetColor(this, "Foreground", Color.black);
	public JetFont fontName = new JetFont(this, "FontFace", "Arial");
    /**
     * The default size is 0.12 inch, converted into the toolkit's current measurement unit.
     */
    public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", Unit.convertInchToUnit(0.12));
    public JetBoolean bold = new JetBoolean(this, "Bold", false);
    public JetBoolean italic = new JetBoolean(this, "Italic", false);
    public JetBoolean strikeout = new JetBoolean(this, "StrikeOut", false);
    public JetBoolean underline = new JetBoolean(this, "Underline", false);
	
    public JetRptTOC() {
    	super();
    	setObjectType(42);
    	
        addPropertyGroup("Font");
        addPropertyToGroup("FontFace", "Font");
        addPropertyToGroup("FontSize", "Font");
         addPropertyToGroup("Bold", "Font");
        addPropertyToGroup("Italic", "Font");
        addPropertyToGroup("StrikeOut", "Font");
        addPropertyToGroup("Underline", "Font");
   		addPropertyToGroup("Foreground", "Color" );
   		
   		removePropertyGroup("Others");
   		removePropertyGroup("Geometry");
   		removePropertyGroup("Excel");
    }
    
    public String getInstancePrefix(){
    	return "TOC";
    }
    
   	/**
   	 * Unlike getInstancePrefix, which returns a fixed string, this returns the display label
   	 * looked up through JResource.
   	 */
   	public String getPrefix() {
      return JResource.getLabel("TOC");
  	}
  	
}
