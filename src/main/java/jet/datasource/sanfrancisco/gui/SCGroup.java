/*
 * Holds one group of condition rows as a vector, along with the combo box that picks how the group
 * joins the previous one and the label that shows the group's number.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.PopComboBox;

import java.awt.Label;
import java.util.Vector;

import jet.util.AwtTreeIterater;

class SCGroup extends Vector
{
  static String GROUP = "Group";

  static Vector LOGIC_OPS = new Vector();
  static
  {
    LOGIC_OPS.addElement("AND");
    LOGIC_OPS.addElement("OR");
    LOGIC_OPS.addElement("AND NOT");
    LOGIC_OPS.addElement("OR NOT");
  }

  PopComboBox logic = new PopComboBox(LOGIC_OPS);
  Label       obj = new Label();

  SCGroup()
  {
    logic.setText("AND");
  }

  void clearMem()
  {
    AwtTreeIterater.clearAwtTree(logic);
    logic=null;
  }

}
