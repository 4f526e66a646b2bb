package jet.report;

import java.util.Vector;

/**
 * JetRptMapTextField.
 *
 */

public class JetRptMapTextField extends JetRptTextField {

	public void afterInit() {
		super.afterInit();
		// Runs after the superclass's afterInit, so this edit flag overrides whatever it set.
		text.setEditFlag(0);
	}

  public JetRptMapTextField () {
		//the map label offers no TOC anchor
		removePropertyFromGroup("Others", "TOCAnchor");
    // MAPLABEL_STL becomes the default and is put at the front of the style list when missing.
    setObjectType(265);
		style.setDefault(JRObjectTemplate.MAPLABEL_STL);
	if(style.getList() == null){
		Vector v = new Vector();
		v.add(JRObjectTemplate.MAPLABEL_STL);
		style.setList(v);
	}else if(!style.getList().contains(JRObjectTemplate.MAPLABEL_STL)){
		style.getList().insertElementAt(JRObjectTemplate.MAPLABEL_STL,0);
	  }
	  //remove property group detail report
	  removePropertyFromGroup("Others", "DetailReport");
  }

  /**
   * Returns instance name converting description.
   * @return String
   */
  public String getInstancePrefix() {
    return "MapTextField";
  }

}
