/*
 * Defines a line report object whose color, style and width are Jet properties. The constructor
 * sets a black color, style 1 and object type 22, lists the three properties under LineProperty
 * and drops the Color group.
 */
package jet.report;

import java.awt.Color;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColor;

public class JetRptLine extends JetRptGeometryObject {
  /**
   * Line color
   */
  public JetColor lineColor = new JetColor(this, "LineColor");
  /**
   * Line style
   */
  public JetRptLineStyle lineStyle = new JetRptLineStyle(this, "LineStyle");
  /**
   * Line width
   */
  public JetRptLineWidth lineWidth = new JetRptLineWidth(this, "LineWidth");

  public JetRptLine() {
    lineColor.set(Color.black);
    lineStyle.set(new Integer(1));
    setObjectType(22);
    addPropertyGroup("LineProperty");
    addPropertyToGroup("LineColor", "LineProperty");
    addPropertyToGroup("LineStyle", "LineProperty");
    addPropertyToGroup("LineWidth", "LineProperty");
    removePropertyGroup("Color");

    // Makes LINE_STL the default style and puts it first in the style list, creating the list when
    // it is missing; an entry already present keeps its place.
    style.setDefault(JRObjectTemplate.LINE_STL);
    if(style.getList() == null){
      Vector v = new Vector();
      v.add(JRObjectTemplate.LINE_STL);
      style.setList(v);
    }else if(!style.getList().contains(JRObjectTemplate.LINE_STL)){
      style.getList().insertElementAt(JRObjectTemplate.LINE_STL,0);
    }
  }

  public String getInstancePrefix() {
    return "Line";
  }

  public String getPrefix() {
    return JResource.getLabel("Line");
  }

}
