/*
 * Configures a database field shown as media. The constructor sets object type 129, marks the
 * Color and TextFormat groups and the display-null property transient and removes them from their
 * groups, and adds MediaType, AutoFit, Alt and the Excel column and row properties. It also
 * defaults the type to autodetect and the size to 60 by 30, and makes MEDIAFIELD_STL the first
 * style.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.util.MediaType;

/**
 * Media (image) field.
 */

public class JetRptMediaField extends JetRptDBField implements MediaType {


  /** JetEnumeration
   *   0: GIF/JPEG
   *   1: Bitmap
   *   2: autodetect
   */
  public JetEnumeration type = new JetEnumeration(this, "MediaType");

  /** Alternative text to identify the contents of an image. */
  public JetString alt = new JetString(this, "Alt");
  public JetNumber columnNumber = new JetNumber(this, "ColumnNumber", 0);
  public JetNumber rowNumber = new JetNumber(this, "RowNumber", 0);
  public JetRptMediaField () {

    setObjectType(129);

    //remove color group
    setGroupTransient("Color");
    removePropertyGroup("Color");

    //remove TextFormat group
    setGroupTransient("TextFormat");
    removePropertyGroup("TextFormat");

    removePropertyFromGroup ("Others", "DispalyNull");
    displayNull.setTransient(true);

    addPropertyToGroup ("MediaType", "Others");
    addPropertyToGroup ("AutoFit", "Others");
    addPropertyToGroup ("Alt", "Others");


    type.add("GIFJPG", new Integer(0));
    type.add("BITMAP", new Integer(1));
    type.add("AUTODETECT", new Integer(2));
    // Selects by name the entry added with value 2.
    type.set("AUTODETECT");

    width.setUnitValue(JRObjectTemplate.convertSize(60));
    height.setUnitValue(JRObjectTemplate.convertSize(30));
    autoFit.setTransient(false);

	style.setDefault(JRObjectTemplate.MEDIAFIELD_STL);
	if(style.getList() == null){
		Vector v = new Vector();
		v.add(JRObjectTemplate.MEDIAFIELD_STL);
		style.setList(v);
	}else if(!style.getList().contains(JRObjectTemplate.MEDIAFIELD_STL)){
		style.getList().insertElementAt(JRObjectTemplate.MEDIAFIELD_STL,0);
	  }
	  addPropertyToGroup("ColumnNumber", "Excel");
	  addPropertyToGroup("RowNumber", "Excel");
	  columnNumber.setCanChangeByOthers(false);
	  rowNumber.setCanChangeByOthers(false);
  }

  /**
   * Returns instance name converting description.
   * @return String
   */
  public String getInstancePrefix() {
    return "MediaField";
  }

  public String getPrefix() {
    return JResource.getLabel("MediaField");
  }
  /**
   * Set a group to be transient.
   * @param g	GroupName
   */

  private void setGroupTransient(String g) {
    // The named group must exist and every entry in its property list must be a JetProperty, or
    // the lookup or the cast fails.
    Vector v = getPropertyGroup(g).getProperties();
    for (int i=0; i<v.size(); i++) {
      ((JetProperty)v.elementAt(i)).setTransient(true);
    }
  }
}
